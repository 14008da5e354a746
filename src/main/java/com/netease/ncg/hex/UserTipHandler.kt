package com.netease.ncg.hex

import android.content.Context
import android.view.View

/** Signed-in player's view of the stream: keeps the latest statistics frame. */
class UserTipHandler(val context: Context, val view: View) : RtcReporterImpl.StatsListener {
    var lastFrame: RtcReporterImpl.ReportFrame? = null

    override fun onFrame(frame: RtcReporterImpl.ReportFrame) {
        lastFrame = frame
    }
}
