package com.netease.ncg.hex

/** The game stream's video side; it hands its statistics to a callback. */
interface VideoSource {
    fun interface StatsCallback {
        fun onStats(stats: StreamStats?)
    }
}
