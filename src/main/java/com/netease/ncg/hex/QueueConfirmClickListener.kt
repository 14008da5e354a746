package com.netease.ncg.hex

import android.view.View
import com.netease.android.cloud.push.PushActivity
import com.netease.android.cloud.push.data.ResponseQueueSuccess

/** "Enter" on the queue-ready prompt: launches the queued game with the ticket's place, then closes the prompt. */
class QueueConfirmClickListener(
    private val activity: PushActivity,
    private val queueSuccess: ResponseQueueSuccess,
    private val dialog: CommonDialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val extra = LaunchExtra()
        if (queueSuccess.pIndex > 0) {
            extra.pNumber = queueSuccess.pIndex
        }
        PluginManager.plugin(GameLaunchService::class.java).launchGame(activity, queueSuccess.gameCode, queueSuccess.region, extra)
        dialog.dismiss()
    }
}
