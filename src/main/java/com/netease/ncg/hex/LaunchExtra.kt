package com.netease.ncg.hex

/** What a caller adds to a launch: the queue position it holds (pNumber), if any. */
open class LaunchExtra {
    @JvmField var pNumber = 0
}
