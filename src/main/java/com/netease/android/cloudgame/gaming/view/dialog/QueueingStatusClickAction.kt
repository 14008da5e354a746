/*
 * Click handler for a GameQueueResultDialog that first opens a confirm dialog, and only its OK
 * button leaves the queue. Leaving sends a dequeue request through the push service, posts the
 * same request on the event bus and sets the launcher status to FAIL. This step is skipped when
 * the queue status already has an error.
 */
package com.netease.android.cloudgame.gaming.view.dialog

import android.view.View
import com.netease.android.cloudgame.gaming.R
import com.netease.android.cloudgame.gaming.core.launcher.GameLauncher
import com.netease.android.cloudgame.utils.getStringById
import com.netease.ncg.hex.CommonDialog
import com.netease.ncg.hex.DequeueRequest
import com.netease.ncg.hex.EventBus
import com.netease.ncg.hex.EventBusHolder
import com.netease.ncg.hex.GameQueueResultDialog
import com.netease.ncg.hex.PluginManager
import com.netease.ncg.hex.PushClient
import com.netease.ncg.hex.QueueingStatusDismissListener

class QueueingStatusClickAction(private val dialog: GameQueueResultDialog) : (View) -> Unit {

    override fun invoke(v: View) {
        // Ask for confirmation before leaving the queue
        val activity = GameQueueResultDialog.getActivity(dialog)
        val message = getStringById(R.string.general_quit_queue_confirm_again)
        val okText = getStringById(R.string.common_ok)
        val cancelText = getStringById(R.string.common_cancel)
        val confirmDialog = CommonDialog(activity)
        confirmDialog.message = message
        confirmDialog.positiveText = okText
        // Runs on OK. Here, dialog is the queue result dialog captured by the constructor, not
        // confirmDialog.
        confirmDialog.positiveListener = View.OnClickListener {
            if (!dialog.queueStatus.queueError) {
                val request = DequeueRequest()
                PluginManager.getService("push", PushClient::class.java).send(request.toString())
                (EventBusHolder.instance as EventBus).post(request)

                (GameLauncher.instance as GameLauncher.DefaultLauncher).status = GameLauncher.LauncherStatus.FAIL
            }
            // Dismisses the queue result dialog whether or not a dequeue was sent.
            dialog.dismiss()
        }
        confirmDialog.iconId = -1
        confirmDialog.negativeText = cancelText
        confirmDialog.negativeListener = QueueingStatusDismissListener.INSTANCE
        // All texts and listeners are set before create and show.
        confirmDialog.create()
        confirmDialog.show()
    }
}
