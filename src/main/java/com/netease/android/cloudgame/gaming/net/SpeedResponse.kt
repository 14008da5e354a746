package com.netease.android.cloudgame.gaming.net

import com.google.gson.annotations.SerializedName
import com.netease.android.cloudgame.network.SimpleHttp

/**
 * The server's speed-test grading: the quality it allows per resolution and the bandwidth a game
 * needs. bps is the bandwidth the client measured.
 */
class SpeedResponse : SimpleHttp.Response() {
    @SerializedName("quality_720")
    var quality720: String? = null

    @SerializedName("quality_1080")
    var quality1080: String? = null

    @SerializedName("quality_1081")
    var quality1081: String? = null

    /** Bits per second a game needs. */
    @SerializedName("min_bandwidth")
    var minBandwidth: Long = 0L

    /** When on, a measured bandwidth below minBandwidth does not block the game. */
    @SerializedName("min_bandwidth_limit_switch")
    var minBandwidthLimitSwitch: Boolean = false

    var bps: Long = 0L

    /** The file the client downloads to measure its bandwidth. */
    @SerializedName("speed_test_url")
    var speedTestUrl: String? = null

    fun isNetworkQualitySupportGaming(): Boolean {
        return bps >= minBandwidth
    }
}
