package com.netease.ncg.hex

import android.app.Activity
import com.netease.android.cloudgame.enhance.analysis.ReportLevel
import com.netease.android.cloudgame.gaming.core.launcher.GameLauncher
import com.netease.android.cloudgame.gaming.net.MediaServerResponse
import com.netease.android.cloudgame.gaming.net.SpeedResponse
import com.netease.android.cloudgame.network.SimpleHttp

/** The launcher's network tests: the game's media-server latencies, the bandwidth, and their report. */

/** Asks the server for the game's media server regions. */
fun GameLauncher.DefaultLauncher.fetchMediaServers(
    gameCode: String?,
    onLoaded: (List<MediaServerResponse>?) -> Unit,
    onFailed: (Int, String?) -> Unit
) {
    val request = object : SimpleHttp.GetRequest<List<MediaServerResponse>>(
        CGService.buildUrl("/api/v2/games/%s/media-servers", gameCode ?: "")
    ) {}
    request.successListener = SimpleHttp.Success { onLoaded(it) }
    request.failListener = SimpleHttp.Fail { code, msg -> onFailed(code, msg) }
    SimpleHttp.enqueue(request)
}

/** Tests the regions before a start; the result is reported once the user is signed in. */
fun GameLauncher.DefaultLauncher.onMediaServersLoaded(activity: Activity, hostId: String?, gameCode: String?, servers: List<MediaServerResponse>?) {
    XLogHelper.info(GameLauncher.TAG, "pre-start latency detect", hostId, gameCode, activity)
    detectSilentLatency(PermissionResult(), servers)
    LauncherPrefs.gameLauncherPrefs.edit().putString("prestart_id", hostId).apply()
}

/** Measures the regions' latencies; the task answers whether one region passes. */
fun GameLauncher.DefaultLauncher.detectSilentLatency(task: PermissionResult, servers: List<MediaServerResponse>?) {
    mediaServers = servers
    LatencyDetector().detectLatency(servers, object : LatencyDetector.LatencyCallback {
        override fun onResult(serverList: List<MediaServerResponse>?, hasPassServer: Boolean) {
            SpeedTestPrefs.saveLastSpeedTestNotPass(!hasPassServer)
            task.onSuccess(hasPassServer)
        }
    })
}

/**
 * Starts a bandwidth test for the game type unless the last one still holds (no network change
 * since) and force is off.
 */
fun GameLauncher.DefaultLauncher.detectBandwidth(useNetworkQuality: Boolean, force: Boolean): GameLauncher.DefaultLauncher.BandwidthTask? {
    if (!force && !needRetest && bandwidthTask != null) return bandwidthTask
    val task = GameLauncher.DefaultLauncher.BandwidthTask(this)
    val request = object : SimpleHttp.GetRequest<SpeedResponse>(
        CGService.buildUrl("/api/v2/speed-test?game_type=%s", if (useNetworkQuality) "mobile" else "pc")
    ) {}
    request.successListener = SimpleHttp.Success { resp ->
        if (useNetworkQuality) mobileSpeed = resp else pcSpeed = resp
        task.tester = NetworkDiagnostics.startBandwidthTest(
            resp.speedTestUrl ?: "", BandwidthResultHandler(task, useNetworkQuality, task.result)
        )
    }
    request.failListener = SimpleHttp.Fail { code, msg ->
        GameLauncher.DefaultLauncher.completeWithFailure(task.result, code, msg)
    }
    SimpleHttp.enqueue(request)
    return task
}

/** A network change makes the next start test the bandwidth again. */
fun GameLauncher.DefaultLauncher.initNetworkListener() {
    if (networkListener != null) return
    val listener = object : NetworkListener2 {
        override fun onNetworkChanged() {
            needRetest = true
        }
    }
    networkListener = listener
    NetworkHelper.addListener(listener)
}

/** Reports the regions' latencies and the bandwidth; null values are the last stored test's. */
fun GameLauncher.DefaultLauncher.reportNetwork(
    gameCode: String?, region: String?, last: Boolean, servers: List<MediaServerResponse>?, bps: Long?
) {
    val list = servers ?: mediaServers
    ReporterHolder.getReporter().reportWithLevel(
        ReportLevel.NORMAL, "network_test", hashMapOf(
            "game_code" to gameCode,
            "region" to region,
            "last" to last,
            "bandwidth" to (bps ?: SpeedTestPrefs.getBandwidth()),
            "network" to SpeedTestPrefs.prefs.getString("network", ""),
            "latency" to list?.joinToString(",") { "${it.region}:${it.latencyMs}" }
        )
    )
}
