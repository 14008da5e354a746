/*
 * One lazily made TextView is reused for every message, and each show re-arms a shared hide
 * runnable that detaches the view but keeps it for the next call.
 */
package com.netease.ncg.hex

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

/**
 * Centre toasts inside the game screen: one text at a time, taken down after its duration.
 */
class ToastEvents {
    private var toastView: TextView? = null
    private val hideRunnable = Runnable { toastView?.let { (it.parent as? ViewGroup)?.removeView(it) } }

    class ToastEvent(val msg: String?, val durationMs: Int)

    fun showMessage(event: ToastEvent, parent: ViewGroup) {
        val view = toastView ?: TextView(parent.context).also { toastView = it }
        /**
         * Cancels the pending hide so the new text gets its full duration: A shown for 2000 ms,
         * then B at 1500 ms, disappears at 3500 ms.
         */
        view.removeCallbacks(hideRunnable)
        if (view.parent == null) {
            parent.addView(view, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }
        view.text = event.msg
        view.postDelayed(hideRunnable, event.durationMs.toLong())
    }
}
