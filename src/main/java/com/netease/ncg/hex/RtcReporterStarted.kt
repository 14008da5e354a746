package com.netease.ncg.hex

/** Set once the stream's reporter started, cleared when a game page starts over. */
object RtcReporterStarted {
    @JvmStatic
    var flag = false

    @JvmStatic
    fun setEnabled(enabled: Boolean) {
        flag = enabled
    }
}
