package com.netease.ncg.hex

import android.os.Handler
import android.view.View
import android.widget.TextView

/**
 * The reconnect banner of the game screen; hideRunnable takes it down.
 */
class ReconnectHandler {
    var layout: View? = null
    var text: TextView? = null
    var handler: Handler? = null

    val hideRunnable = Runnable { layout?.visibility = View.GONE }

    class ReconnectEvent(val visible: Boolean, val text: CharSequence?)
}
