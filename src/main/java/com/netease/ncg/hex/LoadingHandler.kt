package com.netease.ncg.hex

import android.view.View
import android.widget.ImageView
import android.widget.TextView

/**
 * The loading cover of the game screen; the notice centre fills the views on first use.
 */
class LoadingHandler {
    var loadingView: View? = null
    var textView: TextView? = null
    var bgView: ImageView? = null

    /** Set after the first hide: later shows mean the input was lost, not a first load. */
    var inputLost = false

    class LoadingEvent(val visible: Boolean)
}
