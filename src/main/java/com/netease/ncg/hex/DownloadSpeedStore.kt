package com.netease.ncg.hex

/**
 * The share of the measured bandwidth, in percent, that a background game download may use; 0
 * until read from config or changed by the server.
 */
object DownloadSpeedStore {
    @JvmStatic
    var rate: Int = 0
}
