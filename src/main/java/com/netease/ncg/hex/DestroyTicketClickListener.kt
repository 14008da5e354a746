/*
 * On click, pushes a serialized DestroyTicketEvent through the push service, cancels the queue
 * notification and closes the dialog.
 */
package com.netease.ncg.hex

import android.view.View

class DestroyTicketClickListener(private val dialog: CommonDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        PluginManager.getService("push", PushClient::class.java).send(DestroyTicketEvent().toString())
        NotifyHandler.cancelQueueNotification()
        dialog.dismiss()
    }
}
