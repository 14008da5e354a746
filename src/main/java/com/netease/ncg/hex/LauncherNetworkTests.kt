package com.netease.ncg.hex

import android.app.Activity
import com.netease.android.cloudgame.enhance.analysis.ReportLevel
import com.netease.android.cloudgame.enhance.analysis.ReporterImpl
import com.netease.android.cloudgame.gaming.core.launcher.GameLauncher
import com.netease.android.cloudgame.gaming.net.MediaServerResponse

/*
 * The launcher's network tests: latency to each media server, bandwidth, and their report.
 */

/** Pre-start: measures the servers' latency ahead of a launch and keeps which game it was for. */
fun GameLauncher.DefaultLauncher.onMediaServersLoaded(activity: Activity, hostId: String?, gameCode: String?, servers: List<MediaServerResponse>) {
    XLogHelper.info(GameLauncher.TAG, "pre-start latency test", hostId, gameCode, activity)
    LatencyDetector().detectLatency(servers, object : LatencyDetector.LatencyCallback {
        override fun onResult(serverList: List<MediaServerResponse>?, hasPassServer: Boolean) {
            lastServers = serverList
            LauncherPrefs.gameLauncherPrefs.edit().putString("prestart_id", hostId).apply()
        }
    })
}

/** Measures the servers' latency without showing anything; the task gets the sorted servers. */
fun GameLauncher.DefaultLauncher.detectSilentLatency(task: PermissionResult, servers: List<MediaServerResponse>) {
    LatencyDetector().detectLatency(servers, object : LatencyDetector.LatencyCallback {
        override fun onResult(serverList: List<MediaServerResponse>?, hasPassServer: Boolean) {
            lastServers = serverList
            if (hasPassServer) task.onSuccess(serverList) else task.onFailure(serverList)
        }
    })
}

/**
 * Tests the download bandwidth against the game's test address (setting "bandwidth_test_url" of
 * the mobile or PC start-game group); the task is allowed when the network can carry the game.
 * Without [force], a result already measured and not marked for retest is reused.
 */
fun GameLauncher.DefaultLauncher.detectBandwidth(isMobile: Boolean, force: Boolean): PermissionResult {
    val task = PermissionResult()
    val handler = BandwidthResultHandler(GameLauncher.DefaultLauncher.BandwidthTask(this), isMobile, task)
    if (!force && !needRetest && lastBps > 0) {
        handler.onBandwidthDetected("cached", lastBps, null)
        return task
    }
    val group = if (isMobile) "mobile_startgame" else "pc_startgame"
    NetworkDiagnostics.startBandwidthTest(GameConfigHolder.getStringOrDefault(group, "bandwidth_test_url", ""), handler)
    return task
}

/** Reports the last latency test of the game's servers. */
fun GameLauncher.DefaultLauncher.reportNetwork(gameCode: String?, region: String?, fromPrestart: Boolean, extra: Map<String, Any?>?, error: String?) {
    val params = HashMap<String, Any?>(extra ?: emptyMap())
    params["game_code"] = gameCode
    params["region"] = region
    params["prestart"] = fromPrestart
    params["error"] = error
    params["bps"] = lastBps
    lastServers?.forEach { params["latency_" + it.region] = it.latencyMs }
    (ReporterHolder.getReporter() as ReporterImpl).report(ReportLevel.NORMAL, "network_test", params)
}
