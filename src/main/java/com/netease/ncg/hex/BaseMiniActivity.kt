package com.netease.ncg.hex

/** The mini screens' fragment host under its other name (its log tag says "BaseMiniActivity"). */
typealias BaseMiniActivity = BaseFragmentActivity
