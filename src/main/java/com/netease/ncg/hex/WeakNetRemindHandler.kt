/*
 * Registers with the runtime's RTC reporter on construction; onFrame keeps only stats frames, and
 * remind tests the newest one, reminding at most once per instance.
 */
package com.netease.ncg.hex

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import com.netease.android.cloudgame.gaming.R

/**
 * Keeps the latest stream statistics after the first frame; remind() shows the poor-network toast
 * once if the stream is weak at that time.
 */
class WeakNetRemindHandler(context: Context, val view: View) : RtcReporterImpl.StatsListener {
    val handler = Handler(Looper.getMainLooper())
    var lastStats: StreamStats? = null
    var reminded = false

    init {
        (EnhanceUtils.getRuntime(context).getRtcReporter() as RtcReporterImpl).addListener(this)
    }

    override fun onFrame(frame: RtcReporterImpl.ReportFrame) {
        if (frame is RtcReporterImpl.StatsFrame) {
            lastStats = frame.stats
        }
    }

    fun remind(context: Context) {
        // Nothing is shown before the first stats frame, after one reminder, while the view is
        // detached, or for an invalid sample.
        val stats = lastStats ?: return
        if (reminded || !view.isAttachedToWindow || !stats.valid) return
        // Either limit alone is enough: delay 80 ms with loss 6 reminds, delay 99 ms with loss 4
        // does not.
        if (stats.delayMs >= WEAK_DELAY_MS || stats.packetLoss >= WEAK_LOSS) {
            reminded = true
            EnhanceUtils.showMessage(context, context.getString(R.string.gaming_net_poor))
        }
    }

    companion object {
        const val WEAK_DELAY_MS = 100L
        const val WEAK_LOSS = 5L
    }
}
