package com.netease.ncg.hex

import android.app.Activity
import android.view.View
import com.netease.android.cloud.push.PushActivity
import com.netease.android.cloud.push.R
import com.netease.android.cloud.push.data.ResponseQueueSuccess
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.utils.getColorById
import com.netease.android.cloudgame.utils.getStringById

class QueueExpireTicker(
    val activity: PushActivity,
    val dialog: CommonDialog,
    val queueSuccess: ResponseQueueSuccess
) : Runnable {

    override fun run() {
        // The loop stops once the dialog is dismissed, because a tick that finds it hidden posts
        // no new tick.
        if (dialog.isShowing) {
            val expireLeft = queueSuccess.timeSecondsLeft()
            val msg = activity.getString(R.string.push_game_queue_expire_tip, expireLeft)
            if (expireLeft > 0) {
                // The span runs from the start of msg over the digits plus one character. For
                // example, 45 seconds gives end 3.
                val end = expireLeft.toString().length + 1
                dialog.message = EnhanceUtils.highlightText(msg, 0, end, getColorById(R.color.queue_success_high_light_color))
                CGApp.mainHandler.postDelayed(this, 1000L)
            } else {
                dialog.setTitleId(R.string.push_game_queue_quit_title)
                dialog.message = dialog.context.getString(R.string.push_game_queue_quit_tip)

                dialog.negativeText = getStringById(R.string.common_i_know)
                dialog.negativeListener = QueueDialogClickListener(0, this)

                dialog.setPositiveButton(R.string.push_game_queue_again, QueueDialogClickListener(1, this))

                PluginManager.service("push", PushClient::class.java).send(DestroyTicketTipsEvent().toString())
            }
            dialog.show()
        }
    }

    class QueueDialogClickListener(
        val action: Int,
        val owner: QueueExpireTicker
    ) : View.OnClickListener {
        /**
         * The lambda runs only for action 1.
         */
        override fun onClick(v: View?) {
            // the activity opened just before the push activity, or the push activity itself
            val isShellActivity = {
                var shellActivity: Activity? = null
                var previous: Activity? = null
                for (candidate in PlatformFlags.activityMap.keys) {
                    if (candidate == owner.activity) {
                        shellActivity = previous
                        break
                    }
                    previous = candidate
                }
                shellActivity ?: owner.activity
            }
            // Any action other than 0 or 1 throws.
            when (action) {
                0 -> {
                    owner.dialog.dismiss()
                }
                1 -> {
                    val request = LaunchExtra()
                    val pNum = owner.queueSuccess.pIndex
                    // pNumber is set only for a positive pIndex; otherwise LaunchExtra keeps its
                    // default.
                    if (pNum > 0) {
                        request.pNumber = pNum
                    }
                    PluginManager.plugin(GameLaunchService::class.java).launchGame(
                        isShellActivity(),
                        owner.queueSuccess.gameCode, owner.queueSuccess.region, request)
                    owner.dialog.dismiss()
                }
                else -> throw NullPointerException()
            }
        }
    }
}
