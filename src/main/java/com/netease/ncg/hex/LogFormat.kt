package com.netease.ncg.hex

/** The log-line helpers under their other name. */
typealias LogFormat = HexUtils
