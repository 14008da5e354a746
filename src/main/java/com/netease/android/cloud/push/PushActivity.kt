/*
 * Shows one dialog chosen by an integer action code from the launching intent, with optional JSON
 * text from the same intent. onCreate registers the activity on the event bus and builds a
 * notification-permission prompt, its second version, or a queue-success prompt driven by a
 * countdown ticker. It keeps the shown dialogs in a set. Unknown codes, or queue data that is
 * missing or rejected, end the activity at once. Two bus handlers close the queue-success screen
 * from outside events, and onDestroy dismisses any dialog still showing and unregisters from the
 * bus.
 */
package com.netease.android.cloud.push

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.Gravity

import com.netease.android.cloud.push.data.ResponseGamesPlayingStatus
import com.netease.android.cloud.push.data.ResponseQueueSuccess
import com.netease.android.cloud.push.data.ResponseTicketDestroyed
import com.netease.android.cloudgame.utils.getColorById
import com.netease.android.cloudgame.utils.getStringById
import com.netease.ncg.hex.ActivityTracker
import com.netease.ncg.hex.CommonDialog
import com.netease.ncg.hex.CommonDialog2
import com.netease.ncg.hex.DestroyTicketClickListener
import com.netease.ncg.hex.EnhanceUtils
import com.netease.ncg.hex.EventBusHolder2
import com.netease.ncg.hex.NotifyPermissionClickListener
import com.netease.ncg.hex.QueueConfirmClickListener
import com.netease.ncg.hex.QueueDialogDismissListener
import com.netease.ncg.hex.QueueExpireTicker
import com.netease.ncg.hex.Subscribe
import com.netease.ncg.hex.XLogHelper

import org.json.JSONObject

class PushActivity : Activity() {

    /**
     * Codes are matched by ordinal. Action_Code 0 is UNKNOWN, 1 the permission prompt, 2 its v2,
     * and 3 the queue success, so reordering entries changes which dialog a sender's number opens.
     * FRIEND_OPEN_LIVE (4) has no branch and reaches the else case.
     */
    enum class ActionCode {
        UNKNOWN,
        SETTING_NOTIFY_PERMISSION, // 开启通知权限提示
        SETTING_NOTIFY_PERMISSION_V2, // 开启通知权限提示v2
        SHOW_QUEUE_SUCCESS, // 已经可以排队了
        FRIEND_OPEN_LIVE, // 好友开启了直播
    }

    private val tag = "PushActivity"
    /**
     * Raw integer from the intent, 0 when the extra is absent. It is kept so the bus handlers act
     * only in queue-success mode.
     */
    private var actionCode = 0
    /**
     * Dialogs for onDestroy to close. The permission dialogs remove themselves on dismiss, but the
     * queue dialog's onDismiss is later replaced by a listener, so this code never removes that
     * one.
     */
    private val dialogs = hashSetOf<Dialog>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        actionCode = intent.getIntExtra("Action_Code", 0)
        val jsonData = getIntent().getStringExtra("Action_Json_Data")
        XLogHelper.infoTagged(tag, "onCreate, actionCode $actionCode, jsonData $jsonData")

        EnhanceUtils.setImmersiveMode(this)

        // Registration happens before any branch can call finish(), and onDestroy unregisters, so
        // every exit path is paired.
        EventBusHolder2.get().register(this)

        when (actionCode) {
            ActionCode.SETTING_NOTIFY_PERMISSION.ordinal -> {
                val dialog = CommonDialog(this)
                dialog.message =
                    if (jsonData.isNullOrEmpty()) getStringById(R.string.enhance_request_notification_permission)
                    else jsonData
                dialog.setTitleId(R.string.enhance_request_notification_permission_title)
                dialog.setPositiveButton(
                    R.string.common_i_know,
                    NotifyPermissionClickListener(
                        0,
                        this
                    )
                )
                dialog.setNegativeButton(
                    R.string.common_never_ask_again, NotifyPermissionClickListener(
                        1,
                        this
                    )
                )
                // Removing on dismiss keeps the set to dialogs that may still be showing.
                dialog.onDismiss = {
                    dialogs.remove(dialog)
                }
                dialog.show()
                dialogs.add(dialog)
            }
            ActionCode.SETTING_NOTIFY_PERMISSION_V2.ordinal -> {
                val dialog = CommonDialog2(this)
                dialog.message =
                    if (jsonData.isNullOrEmpty()) getStringById(R.string.enhance_request_notification_permission)
                    else jsonData
                // Only the confirm button opens system settings. The cancel handler below is
                // empty.
                dialog.setConfirmBtnId(R.string.common_permission_go_to_open) {
                    openNotificationSettings(this)
                }
                dialog.setCancelBtnId(R.string.common_permission_no_open) {}
                dialog.onDismiss = {
                    dialogs.remove(dialog)
                }
                dialog.show()
                dialogs.add(dialog)
            }
            ActionCode.SHOW_QUEUE_SUCCESS.ordinal -> {
                // TextUtils.isEmpty covers both null and "", so JSONObject(jsonData) below never
                // receives null.
                if (TextUtils.isEmpty(jsonData)) {
                    XLogHelper.warnTagged(tag, "invalid queue success data, quit!")
                    finish()
                    return
                }
                try {
                    // The intent JSON is wrapped under a "data" key before fromJson reads it.
                    // Malformed text throws into the catch, which finishes the activity.
                    val queueSuccess = ResponseQueueSuccess().fromJson(JSONObject().put("data", JSONObject(jsonData)))
                    XLogHelper.infoTagged(
                        tag,
                        "shouldNotify:" + queueSuccess.shouldNotify() + ", isValidTicket:" + queueSuccess.isValidTicket
                    )
                    // With nothing to notify about, or no game code, the activity closes without
                    // showing anything.
                    if (!queueSuccess.shouldNotify() || queueSuccess.gameCode.isNullOrEmpty()) {
                        finish()
                        return
                    }
                    // 游戏有排队，显示排队成功提示
                    val textTitle = getString(com.netease.android.cloud.push.R.string.push_game_queue_success)

                    val timeSeconds = queueSuccess.timeSecondsLeft().toInt()
                    val textContent = getString(com.netease.android.cloud.push.R.string.push_game_queue_expire_tip, timeSeconds)
                    // 高亮开头的剩余秒数
                    val highContent = EnhanceUtils.highlightText(textContent, 0, timeSeconds.toString().length + 1, getColorById(com.netease.android.cloud.push.R.color.queue_success_high_light_color))
                    // 显示游戏可以排队的窗口
                    val dialog = CommonDialog(this)
                    dialog.titleText = textTitle
                    dialog.message = highContent
                    dialog.messageGravity = Gravity.CENTER
                    // Both buttons are null while create() runs. Their texts and listeners are
                    // assigned only after it.
                    dialog.positiveText = null
                    dialog.positiveListener = null
                    dialog.negativeText = null
                    dialog.negativeListener = null
                    dialog.create()
                    dialog.positiveText = getStringById(com.netease.android.cloud.push.R.string.push_game_queue_yes)
                    dialog.positiveListener = QueueConfirmClickListener(
                        this,
                        queueSuccess,
                        dialog
                    )
                    dialog.negativeText = getStringById(com.netease.android.cloud.push.R.string.push_game_queue_no)
                    dialog.negativeListener = DestroyTicketClickListener(
                        dialog
                    )
                    // Neither button closes the dialog by itself, and outside touches do not
                    // cancel it. Closing is left to the listeners.
                    dialog.dismissOnPosClick = false
                    dialog.dismissOnNegClick = false
                    dialog.setCanceledOnTouchOutside(false)
                    dialog.setCanceledOnTouchOutside(false)
                    // A no-op dismiss handler stays in place while the ticker starts. The
                    // QueueDialogDismissListener, which receives the ticker task, is attached only
                    // after run().
                    dialog.onDismiss = {}
                    dialog.show()
                    val task = QueueExpireTicker(this, dialog, queueSuccess)
                    // run() is called directly here, not posted, before the dismiss listener is
                    // set.
                    task.run()
                    dialog.onDismiss = QueueDialogDismissListener(
                        this,
                        task,
                        dialog
                    )
                    dialogs.add(dialog)
                } catch (e: Exception) {
                    // Any failure while parsing or building the queue dialog logs the stack and
                    // closes the activity.
                    XLogHelper.errorStack(tag, e)
                    finish()
                }
            }
            else -> {
                // Also reached for the UNKNOWN and FRIEND_OPEN_LIVE ordinals.
                XLogHelper.errorTagged(tag, "unknown action code $actionCode")
                finish()
            }
        }
    }

    /**
     * Several paths can call finish(): branches, bus handlers and listeners. It only proceeds
     * while ActivityTracker reports the activity alive.
     */
    override fun finish() {
        if (ActivityTracker.isActivityAlive(this)) {
            super.finish()
        }
    }

    @Subscribe("")
    fun on(playingStatus: ResponseGamesPlayingStatus) {
        if (actionCode == ActionCode.SHOW_QUEUE_SUCCESS.ordinal) {
            // 弹出游戏排队成功后，用户进入游戏了，主动销毁当前页面
            if (playingStatus.gamesPlaying.isNotEmpty()) {
                XLogHelper.infoTagged(tag, "already playing game")
                finish()
            }
        }
    }

    @Subscribe("")
    fun on(event: ResponseTicketDestroyed) {
        if (actionCode == ActionCode.SHOW_QUEUE_SUCCESS.ordinal) {
            XLogHelper.infoTagged(tag, "cancel queue in other client")
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        XLogHelper.infoTagged(tag, "onDestroy")
        // Only dialogs still showing are dismissed, before the bus registration is dropped.
        for (dialog in dialogs) {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
        EventBusHolder2.get().unregister(this)
    }

    companion object {
        /**
         * Picks a screen by API level. On O and above it opens the app's notification settings,
         * and on 22 and below the general settings. In between it tries the app details page,
         * falling back to general settings if that start throws. Any exception from the final
         * start is swallowed, so a failure shows nothing.
         */
        private fun openNotificationSettings(activity: PushActivity) {
            try {
                val intent: Intent
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent = Intent()
                    intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
                    intent.putExtra(Settings.EXTRA_CHANNEL_ID, activity.applicationInfo.uid)
                } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    intent = Intent(Settings.ACTION_SETTINGS)
                } else {
                    // 先尝试应用详情页，失败时退回系统设置
                    try {
                        val detailsIntent = Intent()
                        detailsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        detailsIntent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        detailsIntent.data = Uri.fromParts("package", activity.packageName, null)
                        activity.startActivity(detailsIntent)
                        return
                    } catch (e: Exception) {
                        intent = Intent(Settings.ACTION_SETTINGS)
                    }
                }
                activity.startActivity(intent)
            } catch (e: Exception) {
                // ignored
            }
        }
    }
}
