/*
 * Detects a player who stops giving input during a game and leads to an automatic quit. Input only
 * moves a deadline forward; one IdleTipTask on the main looper checks that deadline when it fires
 * and re-posts itself if the deadline moved. At the real deadline it may ask the server for
 * keep-alive time, then either restarts the countdown or posts an idle-tip event. A tip callback
 * that reports a timeout schedules idleQuitTask, which posts a quit-game event after tipQuitTimeMs
 * unless input hides the tip first.
 */
package com.netease.android.cloudgame.gaming.idle

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.netease.android.cloud.push.data.ResponseInputAction
import com.netease.android.cloudgame.config.CustomizeSettings
import com.netease.android.cloudgame.gaming.data.KeepAliveData
import com.netease.android.cloudgame.gaming.view.dialog.FullSpeedDownloadDialog
import com.netease.android.cloudgame.gaming.view.notify.UserIdleTipHandler
import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.ncg.hex.CGService
import com.netease.ncg.hex.EventBus
import com.netease.ncg.hex.EventBusHolder2
import com.netease.ncg.hex.GameRuntime
import com.netease.ncg.hex.Subscribe
import com.netease.ncg.hex.PaymentBallHandler
import com.netease.ncg.hex.XLogHelper

class UserIdleHandler(val context: GameRuntime) {

    /**
     * All idle and quit tasks run on the main looper.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private var idleTipTimeMs = 25 * 60 * 1000L // 空闲多久后，弹出挂机提示，默认25分钟

    private var tipQuitTimeMs = 4 * 60 * 1000L // 挂机提示弹出，多久后，自动退出游戏，默认4分钟

    private var timerActive = false // 空闲检测时钟是否激活

    private var idleDetectionEnabled = false // 是否开启空闲时钟检测

    private var tipShowing = false // 是否显示了挂机提示

    private var fullSpeedDialogShowing = false // 是否显示了极速时间选择弹窗

    private var idleStartUptime = 0L // 挂机提示应弹出时的系统开机时间，单位毫秒，不包括深度睡眠

    init {
        (EventBusHolder2.bus as EventBus).register(this)
        // Server-side settings replace the defaults; the fallbacks 1,500,000 ms and 240,000 ms
        // equal the 25 and 4 minutes above.
        idleTipTimeMs = CustomizeSettings.getLong("customize_non_op_time", "dzpd_mini_1", 1500000L)
        tipQuitTimeMs = CustomizeSettings.getLong("customize_non_op_notice_time", "dzpd_mini_1", 240000L)
    }

    /**
     * Marks the tip as showing so that hideIdleTip, triggered by the next input, cancels this
     * pending quit.
     */
    private fun scheduleQuit() {
        tipShowing = true
        mainHandler.removeCallbacks(idleQuitTask)
        mainHandler.postDelayed(idleQuitTask, tipQuitTimeMs)
    }

    fun refreshIdleState() {
        if (idleDetectionEnabled != timerActive) {
            // timerActive must be set before startIdleTimer, which returns early while it is
            // false.
            timerActive = idleDetectionEnabled
            if (timerActive) {
                startIdleTimer()
            } else {
                stopIdleTimer()
            }
        }
    }

    fun startIdleTimer() {
        if (!timerActive) {
            return
        }
        hideIdleTip()
        // For example, uptime 1,000,000 plus 1,500,000 gives a deadline of 2,500,000; later input
        // only moves this value.
        idleStartUptime = SystemClock.uptimeMillis() + idleTipTimeMs
        // When a task is already posted it is left alone; on firing it sees the moved deadline and
        // re-posts itself.
        if (idleTipTask.scheduledTime == 0L) { // not scheduled, create one
            idleTipTask.scheduledTime = idleStartUptime
            mainHandler.removeCallbacks(idleTipTask)
            mainHandler.postDelayed(idleTipTask, idleTipTimeMs)
        }
    }

    fun stopIdleTimer() {
        timerActive = false
        hideIdleTip()
        // Zero marks the task as unposted so the next startIdleTimer posts it again.
        idleTipTask.scheduledTime = 0L
        mainHandler.removeCallbacks(idleTipTask)
        mainHandler.removeCallbacks(idleQuitTask)
    }

    fun hideIdleTip() { // remove callback whenever idle tip hides
        if (tipShowing) {
            tipShowing = false
            mainHandler.removeCallbacks(idleQuitTask)
            (EventBusHolder2.bus as EventBus).post(UserIdleTipHandler.IdleTipConfig(enabled = false))
        }
    }

    /**
     * Each input restarts the countdown and hides a showing tip.
     */
    @Subscribe("on_input_action")
    fun on(responseInputAction: ResponseInputAction) {
        startIdleTimer()
    }

    /**
     * Re-applies idleDetectionEnabled to the timer; nothing happens when the two already agree.
     */
    @Subscribe("on_user_info_update")
    fun on(userInfoEvent: PaymentBallHandler.UserInfoEvent) {
        refreshIdleState()
    }

    @Subscribe("on_full_speed_dialog_show_or_dismiss")
    fun on(modeEvent: FullSpeedDownloadDialog.FullSpeedModeEvent) {
        fullSpeedDialogShowing = modeEvent.isFullSpeed
    }

    private val idleTipTask = IdleTipTask()

    private val idleQuitTask = Runnable {
        XLogHelper.infoTagged("UserIdleHandler", "execute idle quit task, showing tip:$tipShowing")
        tipShowing = false
        (EventBusHolder2.bus as EventBus).post(UserIdleTipHandler.IdleTipConfig(enabled = false, quitGame = true))
    }

    /**
     * scheduledTime holds the deadline this task was posted for, or 0 when it is not posted.
     */
    inner class IdleTipTask : Runnable {

        var scheduledTime: Long = 0L

        override fun run() {
            // Deadline 2,500,000 posted, then input at 1,600,000 moves it to 3,100,000: diff
            // 600,000 re-posts the task for 3,100,000, while diff 0 means no input since posting.
            val diff = idleStartUptime - scheduledTime
            XLogHelper.infoTagged("UserIdleHandler", "execute idle tip task, showing tip:$tipShowing, diff time:$diff")
            if (diff == 0L) {
                if (timerActive) {
                    // While the full-speed dialog is shown, the user counts as active: the
                    // countdown restarts and keep-alive is reported with "0".
                    if (fullSpeedDialogShowing) {
                        // Clearing scheduledTime first lets startIdleTimer post a fresh task.
                        scheduledTime = 0L
                        startIdleTimer()
                        context.updateKeepAlive(0, "0")
                        return
                    }
                    val request = object : SimpleHttp.Request<KeepAliveData>(CGService.getUrl("/api/v2/users/micro_keep_alive")) {}
                    request.successCallback = KeepAliveResponseCallback()
                    // If the keep-alive query fails, the tip is shown as if no time were left.
                    request.failureCallback = SimpleHttp.FailureCallback { _, _ ->
                        (EventBusHolder2.bus as EventBus).post(
                            UserIdleTipHandler.IdleTipConfig(
                                enabled = true,
                                durationMillis = tipQuitTimeMs
                            ) { userTimeout ->
                                if (userTimeout) {
                                    // Only a true userTimeout from the tip handler starts the quit
                                    // countdown.
                                    scheduleQuit()
                                }
                            }
                        )
                        scheduledTime = 0L
                    }
                    SimpleHttp.deliver(request)
                } else {
                    (EventBusHolder2.bus as EventBus).post(
                        UserIdleTipHandler.IdleTipConfig(
                            enabled = true,
                            durationMillis = tipQuitTimeMs
                        ) { userTimeout ->
                            if (userTimeout) {
                                scheduleQuit()
                            }
                        }
                    )
                    scheduledTime = 0L
                }
            } else if (diff > 0L) {
                scheduledTime = idleStartUptime
                mainHandler.apply {
                    removeCallbacks(this@IdleTipTask)
                    postAtTime(this@IdleTipTask, idleStartUptime)
                }
            }
        }


        inner class KeepAliveResponseCallback<T> : SimpleHttp.SuccessCallback<T> {

            override fun onSuccess(data: T?) {
                val responseData = data as KeepAliveData
                // Remaining keep-alive time keeps the session going: the countdown restarts and
                // the remaining time is passed to updateKeepAlive.
                if (responseData.keepAliveTimeLeft > 0L) { // still have loose time services
                    scheduledTime = 0L
                    startIdleTimer()
                    val leftStr = responseData.keepAliveTimeLeft.toString()
                    context.updateKeepAlive(0, leftStr)
                    XLogHelper.infoTagged("UserIdleHandler", "keep alive time left: ${responseData.keepAliveTimeLeft}")
                } else {
                    (EventBusHolder2.bus as EventBus).post(
                        UserIdleTipHandler.IdleTipConfig(
                            enabled = true,
                            durationMillis = tipQuitTimeMs
                        ) { userTimeout ->
                            if (userTimeout) {
                                scheduleQuit()
                            }
                        }
                    )
                    scheduledTime = 0L
                }

            }
        }
    }

    /**
     * Enables detection and starts the timer on the first call; repeated calls leave a running
     * timer untouched.
     */
    fun enableIdleDetection() {
        idleDetectionEnabled = true
        refreshIdleState()
        XLogHelper.infoTagged("UserIdleHandler", "idleTipTime: $idleTipTimeMs, afterTipQuitTime: $tipQuitTimeMs")
    }
}
