package com.netease.ncg.hex

import android.os.Handler
import android.os.HandlerThread

/**
 * Sets up the identity plugin's event tracker on its own thread; its log host is the setting
 * "cloudgame.loghub", else the analytics address under the server environment over https. The
 * launch event is tracked by OaidInitTask, so the tracker does not track it itself.
 */
class SdkInitTask(private val plugin: FlerkenPlugin) : Runnable {
    override fun run() {
        if (plugin.eventTracker != null) {
            return
        }
        val thread = HandlerThread("flerken").apply { start() }
        plugin.handler = Handler(thread.looper)
        plugin.eventTracker = EventTracker(
            ReporterHolder.getContext(),
            "cloudgame",
            "",
            System.getProperty("cloudgame.loghub") ?: (CGService.env.apiUrl.replaceFirst("http:", "https:") + "/loghub"),
            "",
            "",
            trackLaunch = false
        )
        AccountPrefUtil.getInstance().getUserId()?.let { plugin.eventTracker?.setUid(it) }
        plugin.handler?.post(OaidInitTask(plugin, AccountPrefUtil.getInstance().getUserId() ?: ""))
    }
}
