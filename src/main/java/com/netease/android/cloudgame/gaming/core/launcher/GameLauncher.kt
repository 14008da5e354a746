package com.netease.android.cloudgame.gaming.core.launcher

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import com.netease.android.cloudgame.commonui.dialog.BaseDialog
import com.netease.android.cloudgame.gaming.R
import com.netease.android.cloudgame.gaming.core.RuntimeRequest
import com.netease.android.cloudgame.gaming.net.MediaServerResponse
import com.netease.android.cloudgame.gaming.net.SpeedResponse
import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.ncg.hex.AccountPrefUtil
import com.netease.ncg.hex.CGService
import com.netease.ncg.hex.EventBusHolder2
import com.netease.ncg.hex.LaunchExtra
import com.netease.ncg.hex.NetworkHelper
import com.netease.ncg.hex.PermissionResult
import com.netease.ncg.hex.StartGameEvent
import com.netease.ncg.hex.XLogHelper

/**
 * The app's launch pipeline. A launch goes PENDING, then PENDING_TICKET while the server is asked
 * for a ticket, then SUCCESS (the game page is posted as "real start game"), QUEUING (the server
 * queued the player) or FAIL. Every change reaches the listeners.
 */
interface GameLauncher {
    enum class LauncherStatus {
        IDLE, PENDING, BANDWIDTH_DETECTING, LATENCY_DETECTING, PENDING_TICKET, QUEUING, SUCCESS, FAIL
    }

    /** How a launch ended: the state it ended in, the server's code and message. */
    class LaunchResult(@JvmField val status: LauncherStatus?, @JvmField val code: Int, @JvmField val message: String) {
        /** A dialog the failure showed, if any. */
        @JvmField var dialog: BaseDialog? = null
    }

    interface StatusListener {
        fun onStatusChanged(status: LauncherStatus?, progress: Int, result: LaunchResult?)
    }

    class LaunchParams(
        @JvmField val activity: Activity,
        @JvmField val gameCode: String?,
        @JvmField val region: String?,
        @JvmField val extra: LaunchExtra?
    )

    /** The server's answer to a ticket request. */
    class TicketResponse : SimpleHttp.Response() {
        @JvmField var ticket: String? = null
        @JvmField var region: String? = null
        @JvmField var gateway_url: String? = null
        @JvmField var queue_status: String? = null
    }

    fun isBusy(): Boolean

    fun isLaunching(): Boolean

    fun addListener(listener: StatusListener)

    fun removeListener(listener: StatusListener)

    /** Launches game id in region code. */
    fun start2(activity: Activity, id: String?, code: String?, extra: LaunchExtra?)

    /** Asks the server for a ticket for the params' game and region. */
    class LaunchTask(@JvmField val outer: DefaultLauncher) {
        fun requestTicketForRegions(params: LaunchParams): PermissionResult {
            val flow = PermissionResult()
            val request = object : SimpleHttp.PostRequest<TicketResponse>(
                CGService.buildUrl("/api/v2/users/@me/games-playing")
            ) {}
            request.params["game_code"] = params.gameCode ?: ""
            request.params["region"] = params.region ?: ""
            val pNumber = params.extra?.pNumber ?: 0
            if (pNumber > 0) {
                request.params["p_number"] = pNumber
            }
            request.successListener = SimpleHttp.Success { DefaultLauncher.completeWithSuccess(flow, it) }
            request.failListener = SimpleHttp.Fail { code, msg -> DefaultLauncher.completeWithFailure(flow, code, msg) }
            SimpleHttp.enqueue(request)
            return flow
        }
    }

    open class DefaultLauncher : GameLauncher {
        @JvmField val listeners: MutableList<StatusListener> = ArrayList()
        var status: LauncherStatus
            get() = current
            set(value) = finish(value, null)
        private var current = LauncherStatus.IDLE

        /** A game-info query is pending. */
        @JvmField var busy = false
        @JvmField var retryPending = false
        @JvmField var cancelRequested = false
        @JvmField var dialogShown = false
        @JvmField var latencyTask: PermissionResult? = null

        /** The last bandwidth test and what it measured; a network change asks for a new one. */
        @JvmField var bandwidthTask: BandwidthTask? = null
        @JvmField var needRetest = true
        @JvmField var lastBps = 0L
        @JvmField var speedResponse: SpeedResponse? = null
        @JvmField var mobileSpeed: SpeedResponse? = null
        @JvmField var pcSpeed: SpeedResponse? = null
        /** The game's media server regions, with the latencies the last test wrote into them. */
        @JvmField var mediaServers: List<MediaServerResponse>? = null
        /** The listener that marks a retest needed, once registered. */
        @JvmField var networkListener: Any? = null

        /** One bandwidth test: the server's grading for the game type, then a timed download. */
        class BandwidthTask(@JvmField val outer: DefaultLauncher) {
            @JvmField val result = PermissionResult()
            @JvmField var tester: Any? = null
        }

        override fun isBusy(): Boolean = busy

        override fun isLaunching(): Boolean = isInProgress()

        fun isInProgress(): Boolean = status == LauncherStatus.PENDING ||
            status == LauncherStatus.BANDWIDTH_DETECTING || status == LauncherStatus.LATENCY_DETECTING ||
            status == LauncherStatus.PENDING_TICKET

        fun isMobileGame(gameType: String?): Boolean = "mobile" == gameType

        override fun addListener(listener: StatusListener) {
            if (!listeners.contains(listener)) listeners.add(listener)
        }

        override fun removeListener(listener: StatusListener) {
            listeners.remove(listener)
        }

        private fun finish(status: LauncherStatus, result: LaunchResult?) {
            current = status
            for (l in ArrayList(listeners)) {
                l.onStatusChanged(status, 0, result)
            }
        }

        override fun start2(activity: Activity, id: String?, code: String?, extra: LaunchExtra?) {
            XLogHelper.info(TAG, "start2", id, code, status)
            if (isInProgress()) return
            status = LauncherStatus.PENDING
            val params = LaunchParams(activity, id, code, extra)
            status = LauncherStatus.PENDING_TICKET
            // Answers arrive on the main thread, after these are attached.
            val flow = LaunchTask(this).requestTicketForRegions(params)
            flow.then(object : PermissionResult.Callback {
                override fun handle(obj: Any?): Any? {
                    onTicket(params, obj as TicketResponse)
                    return null
                }
            })
            flow.onCancel(Runnable { finish(LauncherStatus.FAIL, flow.value as? LaunchResult) })
        }

        private fun onTicket(params: LaunchParams, response: TicketResponse) {
            if (response.ticket.isNullOrEmpty()) {
                // No ticket yet: the server queued the player; push tells when the queue is through.
                status = LauncherStatus.QUEUING
                return
            }
            val request = RuntimeRequest().apply {
                gameCode = params.gameCode
                region = response.region ?: params.region
                ticket = response.ticket
                gatewayUrl = response.gateway_url
                token = AccountPrefUtil.getInstance().token
                userId = AccountPrefUtil.getInstance().userId
            }
            val intent = Intent().setComponent(ComponentName(params.activity, MOBILE_ACTIVITY))
                .putExtra("request", request)
            finish(LauncherStatus.SUCCESS, null)
            val event = StartGameEvent(intent)
            EventBusHolder2.bus.post(event)
            if (!event.handled) {
                params.activity.startActivity(intent)
            }
        }

        companion object {
            @JvmStatic
            fun completeWithSuccess(flow: PermissionResult, obj: Any?) {
                flow.onSuccess(obj)
            }

            @JvmStatic
            fun completeWithFailure(flow: PermissionResult, code: Int, msg: String?) {
                XLogHelper.infoTagged(TAG, "launch step failed, code: $code, msg: $msg")
                flow.onFailure(LaunchResult(LauncherStatus.FAIL, code, msg ?: ""))
            }

            @JvmStatic
            fun reportError(launcher: DefaultLauncher, code: Int, msg: String?) {
                launcher.finish(LauncherStatus.FAIL, LaunchResult(LauncherStatus.FAIL, code, msg ?: ""))
            }

            /** With no connection the launch fails here; true means it was stopped. */
            @JvmStatic
            fun checkNetworkFor(launcher: DefaultLauncher, activity: Activity): Boolean {
                if (NetworkHelper.isNetworkConnected()) return false
                reportError(launcher, -1, activity.getString(R.string.gaming_net_poor))
                return true
            }

            @JvmStatic
            fun logFetchFailure(code: Int, msg: String?) {
                XLogHelper.infoTagged(TAG, "fetch failed, code: $code, msg: $msg")
            }
        }
    }

    companion object {
        const val TAG = "GameLauncher"
        const val MOBILE_ACTIVITY = "com.netease.android.cloudgame.gaming.MobileActivity"

        /** The server's code for a launch asked again too soon. */
        const val tooFrequentCode = 1429

        @get:JvmName("instance")
        val instance: GameLauncher by lazy { DefaultLauncher() }

        @JvmStatic
        fun getInstance(): GameLauncher = instance
    }
}
