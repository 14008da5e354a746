/*
 * Processes the result of a bandwidth test for a game launcher. Every call first clears the
 * launcher's retest flag and restarts its network listener. A successful test with a non-empty url
 * is saved to preferences and copied into the launcher's speed response. The permission callback
 * then allows or denies the launch.
 */
package com.netease.ncg.hex

import android.text.TextUtils
import com.netease.android.cloudgame.gaming.core.launcher.GameLauncher

open class BandwidthResultHandler(
    @JvmField val launcherTask: GameLauncher.DefaultLauncher.BandwidthTask,
    @JvmField val useNetworkQuality: Boolean,
    @JvmField val callback: PermissionResult
) : BandwidthCallback {
    override fun onBandwidthDetected(url: String, bps: Long, err: Exception?) {
        val launcher: GameLauncher.DefaultLauncher = launcherTask.outer
        launcher.needRetest = false
        launcher.initNetworkListener()
        if (!TextUtils.isEmpty(url) && err == null) {
            XLogHelper.infoTagged("GameLauncher", "detectBandWidth, url: $url, bps: $bps")
            launcher.lastBps = bps
            var network = ""
            val netInfo = NetworkHelper.instance.getActiveNetworkInfo2()
            if (netInfo != null) {
                network = String.format("%s[%s]", netInfo.typeName?: "", netInfo.subtypeName?: "")
            }
            // Stores the rate divided by 8, so a measured 8,000,000 bps is saved as 1,000,000.
            SpeedTestPrefs.prefs.edit()
                .putLong("bandwidth", bps / 8)
                .putLong("test_time", System.currentTimeMillis())
                .putString("network", network)
                .apply()
            // useNetworkQuality picks the mobile speed data over the PC speed data, and the
            // measured bps is written into whichever one was chosen.
            launcher.speedResponse = if (useNetworkQuality) launcher.mobileSpeed else launcher.pcSpeed
            if (launcher.speedResponse != null) {
                launcher.speedResponse!!.bps = launcher.lastBps
            }
            SpeedTestPrefs.saveSpeedResponse(launcher.speedResponse)
        }
        // A failed test does not touch speedResponse, so any earlier value still decides the
        // outcome; if there is none, the launch is denied.
        if (launcher.speedResponse == null) {
            callback.onDenied(BadNetworkState(false, bps))
        } else if (launcher.speedResponse!!.isNetworkQualitySupportGaming() || launcher.speedResponse!!.minBandwidthLimitSwitch) {
            callback.onAllowed(null)
        } else {
            callback.onDenied(BadNetworkState(false, bps))
        }
    }

}
