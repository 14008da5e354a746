package com.netease.ncg.hex

import android.view.View

/**
 * Turns a long click into an item long-click on a NormalImageViewerAdapter's listener, using the
 * view's tag as the position. Modes 0 and 1 run the same code, and any other mode throws.
 */
class TagLongClickListener(private val mode: Int, private val target: Any) : View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean {
        return when (mode) {
            0 -> {
                // A null tag or a missing listener returns false, leaving the long click
                // unconsumed. A tag that is not an Int, or a target that is not a
                // NormalImageViewerAdapter, throws ClassCastException.
                val position = view.getTag()
                return if (null != position) {
                    val listener = (target as NormalImageViewerAdapter).listener
                    listener?.onItemLongClick(position as Int) ?: false
                } else {
                    false
                }
            }
            1 -> {
                val position = view.getTag()
                return if (null != position) {
                    val listener = (target as NormalImageViewerAdapter).listener
                    listener?.onItemLongClick(position as Int) ?: false
                } else {
                    false
                }
            }
            else -> throw NullPointerException()
        }
    }
}
