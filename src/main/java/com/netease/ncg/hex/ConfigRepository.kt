package com.netease.ncg.hex

/** The server-given mini config under the name several screens use: the game config holder. */
typealias ConfigRepository = GameConfigHolder
