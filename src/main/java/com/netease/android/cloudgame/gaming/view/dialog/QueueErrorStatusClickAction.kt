/*
 * Click handler for a GameQueueResultDialog. If the queue status does not already report an error,
 * it sends a dequeue request through the push service, posts the request on the event bus and
 * marks the launcher as failed.
 */
package com.netease.android.cloudgame.gaming.view.dialog

import android.view.View
import com.netease.android.cloudgame.gaming.core.launcher.GameLauncher
import com.netease.ncg.hex.DequeueRequest
import com.netease.ncg.hex.EventBus
import com.netease.ncg.hex.EventBusHolder
import com.netease.ncg.hex.GameQueueResultDialog
import com.netease.ncg.hex.PluginManager
import com.netease.ncg.hex.PushClient

class QueueErrorStatusClickAction(private val dialog: GameQueueResultDialog) : (View) -> Unit {

    override fun invoke(v: View) {
        // Leave the queue unless it already ended with an error
        if (!dialog.queueStatus.queueError) {
            val request = DequeueRequest()
            PluginManager.getService("push", PushClient::class.java).send(request.toString())
            (EventBusHolder.instance as EventBus).post(request)

            (GameLauncher.instance as GameLauncher.DefaultLauncher).status = GameLauncher.LauncherStatus.FAIL
        }
        // The result dialog closes in both branches.
        dialog.dismiss()
    }
}
