package com.netease.ncg.hex

/** The mini game's local preferences ("cg_mini_local") under the name the patch and menu code use. */
typealias SpStore = LocalPrefs
