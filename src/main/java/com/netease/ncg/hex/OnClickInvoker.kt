/*
 * A click listener that first sends the string form of a new DequeueRequest through the "push"
 * PushClient service. It then posts that request on EventBusHolder2.bus and runs the given action.
 */
package com.netease.ncg.hex

import android.view.View

class OnClickInvoker(private val action: () -> Unit) : View.OnClickListener {
    override fun onClick(v: View?) {
        EventBusHolder2.bus.post(DequeueRequest().also {

            PluginManager.getService(
                "push",
                PushClient::class.java
            ).send(it.toString())
        })
        action()
    }
}
