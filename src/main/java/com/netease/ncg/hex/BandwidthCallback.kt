package com.netease.ncg.hex

/** Gets a bandwidth test's rate in bits per second, or 0 with the error that ended it. */
interface BandwidthCallback {
    fun onBandwidthDetected(url: String, bps: Long, err: Exception?)
}
