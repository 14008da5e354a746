/*
 * Implements the gaming plugin's launch-facing services on top of the shared
 * GameLauncher.DefaultLauncher. HTTP requests for playing games and game info go through the
 * SimpleHttp dispatcher. Pre-start, silent latency and bandwidth tests each first check and then
 * set a flag on the launcher, so repeat calls return early while that flag stays set. init
 * registers three gaming services, subscribes to account changes and syncs four setting groups. A
 * login with a stored pre-start id reports the last network tests and clears that id.
 */
package com.netease.ncg.hex

import android.app.Activity
import android.graphics.Point
import android.text.TextUtils
import com.netease.android.cloudgame.enhance.analysis.ReportLevel
import com.netease.android.cloudgame.enhance.analysis.ReporterImpl
import com.netease.android.cloudgame.gaming.core.launcher.GameLauncher
import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.utils.nullToEmpty

 class GamingPlugin : GameLaunchService, GameRuntimeArgs, AccountListener, Plugin() {
    val logTag = "PluginGaming"
    class GamesPlayingRequest(
        serverId: String,
        url: String,
    ) : SimpleHttp.BaseRequest<SimpleHttp.Response>(url)

    /**
     * Adapts an untyped success callback to the caller's Response listener. The cast fails if the
     * delivered object is not a SimpleHttp.Response, and a null caller callback is ignored.
     */
    class ResponseCallback<T>(private val callback: SimpleHttp.SuccessListener<SimpleHttp.Response>?) : SimpleHttp.SuccessListener<Any?> {
        override fun onSuccess(response: Any?) {
            callback?.onSuccess(response as SimpleHttp.Response)
        }
    }

    class ErrorCallback(private val callback: SimpleHttp.FailureListener?) : SimpleHttp.FailureListener {
        override fun onFailure(statusCode: Int, error: String?) {
            callback?.onFailure(statusCode, error)
        }
    }

    override fun fetchPlayingGames(gameCode: String?, callback: SimpleHttp.SuccessListener<SimpleHttp.Response>?, eb: SimpleHttp.FailureListener?) {
        // A null or empty gameCode returns silently, so neither callback ever fires for it.
        if (TextUtils.isEmpty(gameCode)) return

        SimpleHttp.Dispatcher.enqueue(
            GamesPlayingRequest(gameCode!!, CGService.buildUrl(HexUtils.concatTwo(
                "/api/v2/users/@me/games-playing/",
                gameCode
            ))).apply {
                // Both listeners are wrapped, so a null callback or eb only drops that outcome.
                successListener = ResponseCallback<SimpleHttp.Response>(callback)
                failureListener = ErrorCallback(eb)
            }
        )
    }

    override fun preStartGame(activity: Activity, hostId: String?, gameCode: String?) {
        val mgr = GameLauncher.instance as GameLauncher.DefaultLauncher
        // There are two guards. retryPending stops repeat calls within this process, and the
        // pre_started preference stops repeats across launches. retryPending is set even when the
        // preference check then returns early.
        if (mgr.retryPending) return

        mgr.retryPending = true
        if (LauncherPrefs.gameLauncherPrefs.getBoolean("pre_started", false)) return

        LauncherPrefs.gameLauncherPrefs.edit().putBoolean("pre_started", true).apply()

        // On success the launcher receives the loaded server list together with the activity and
        // both ids. A failure is only logged.
        mgr.fetchMediaServers(
            hostId,
            { mgr.onMediaServersLoaded(activity, hostId, gameCode, it) },
            { code, msg -> GameLauncher.DefaultLauncher.logFetchFailure(code, msg) }
        )
    }

    override fun launchGame(activity: Activity, id: String?, code: String?, extra: LaunchExtra) {
        GameLauncher.instance.start2(activity, id, code, extra)
    }

    override fun startGame(activity: Activity, hostId: String?, fromPage: String?, gameCode: String?) {
        val mgr = GameLauncher.instance as GameLauncher.DefaultLauncher
        XLogHelper.info("GameLauncher", "start", hostId, fromPage, mgr.status)
        // busy blocks a second game-info query while one is flagged, and this method does not
        // clear it. The startgame report below is sent either way, with hostId under game_code and
        // gameCode under from.
        if (mgr.busy) {
            XLogHelper.warnTagged("GameLauncher", "querying game info")
        } else {
            mgr.busy = true
            SimpleHttp.Dispatcher.enqueue(
                GameInfoRequest(
                    mgr,
                    CGService.buildUrl(StringBuilder().apply {
                        // useApiV2 picks the prefix. For example, true gives the template
                        // "/api/v2/games/%s", which is passed with hostId to CGService.buildUrl.
                        val flag = AccountPrefUtil.getInstance().useApiV2()
                        if (flag) {
                            append("/api/v2/")
                        } else {
                            append("/api/v1/")
                        }
                        append("games/%s")
                    }.toString(), hostId),
                    activity,
                    fromPage
                )
            )
        }

        (ReporterHolder.getReporter() as ReporterImpl).reportWithLevel(
            ReportLevel.NORMAL,
            "startgame", hashMapOf(
                "game_code" to nullToEmpty(hostId),
                "from" to nullToEmpty(gameCode)
            )
        )
    }

    override fun runSilentLatencyTest() {
        val mgr = GameLauncher.instance as GameLauncher.DefaultLauncher
        // cancelRequested is set before the in-progress check, so a call made during a launch
        // still blocks later tests.
        if (mgr.cancelRequested) return

        mgr.cancelRequested = true
        if (mgr.isInProgress()) return

        XLogHelper.infoTagged("GameLauncher", "silent latency detect")

        val task = PermissionResult()
        // Both callbacks work on the same task object that is stored as latencyTask below.
        mgr.fetchMediaServers(
            "dzpd_mini_1",
            { mgr.detectSilentLatency(task, it) },
            { code, msg -> GameLauncher.DefaultLauncher.completeWithFailure(task, code, msg) }
        )
        // Unlike busy, latencyTask is stored after the request has been enqueued.
        mgr.latencyTask = task
    }

    override fun getResolution(): Point? {
        val status = PluginManager.getService(
            "gaming",
            GamePlayingService::class.java
        ).currentQueueStatus
        // Returns null when there is no queue status, otherwise a Point built from its w and h.
        return status?.let { Point(it.w, it.h) }
    }

    override fun initNetworkTests() {
        val mgr = GameLauncher.instance as GameLauncher.DefaultLauncher
        if (mgr.dialogShown) return

        mgr.dialogShown = true
        // dialogShown lets the bandwidth test start only once while set. The returned task is kept
        // on the launcher.
        mgr.bandwidthTask = mgr.detectBandwidth(mgr.isMobileGame("mobile"), false)
    }

    override fun onEnter() {
    }

    override fun onExit() {
    }

    override fun init() {
        val service =
            PluginManager.getPlugin(UserInfoManager::class.java) as UserInfoManager

        // Subscribes this plugin to the user info service, which is where the login callbacks
        // below come from.
        EnhanceUtils.attachListener(service, this, false)
        registerService(GamePlayingService::class.java, GamePlayingService())
        registerService(GamingService::class.java, GamingServiceImpl())
        registerService(GameConfigService::class.java, GameConfigService())
        CustomizeSettingsConfig.instance.syncGroup("PCgame_free_time")
        CustomizeSettingsConfig.instance.syncGroup("game_free_time")
        CustomizeSettingsConfig.instance.syncGroup("mobile_startgame")
        CustomizeSettingsConfig.instance.syncGroup("pc_startgame")
    }

    /**
     * Account login and user login share one path, while logout does nothing.
     */
    override fun onAccountLogin(userId: String) = onUserLogin(userId)

    override fun onAccountLogout() {}

    override fun onUserLogin(userId: String) {
        val id: String? = LauncherPrefs.getPrestartId()
        // A null or empty stored pre-start id means the login needs no report.
        if (id.isNullOrEmpty()) return

        XLogHelper.infoTagged(logTag, "login from preStart")
        // The stored id is cleared before reporting, so one stored id leads to at most one report.
        LauncherPrefs.gameLauncherPrefs.edit().putString("prestart_id", null).apply()

        val mgr = GameLauncher.instance as GameLauncher.DefaultLauncher
        XLogHelper.infoTagged("GameLauncher", "reportLastNetworkTests")
        mgr.reportNetwork("dzpd_mini_1", null, true, null, null)
    }
}
