package com.netease.ncg.hex

/** The running game under the name the menu and payment code use. */
typealias GameSession = GameRuntime
