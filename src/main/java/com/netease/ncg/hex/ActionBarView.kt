/*
 * Fills an action bar container with three inflated layouts: the left one replaces whatever the
 * left FrameLayout held, the centre one goes through setCenterView from ActionBarHelper, and the
 * right one replaces the right FrameLayout's children. A global layout listener built from this
 * instance is then attached to the container, so it runs after layout passes. The setters look up
 * their view by id on every call instead of caching it.
 */
package com.netease.ncg.hex

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.netease.android.cloudgame.commonui.R

class ActionBarView(container: View) : ActionBarHelper(container) {

    init {
        View.inflate(
            container.context,
            R.layout.normal_action_bar_left, null
        ).also {
            // The safe call means a container without this id simply gets no left content and
            // raises no error.
            mActionBarContainer.findViewById<FrameLayout>(R.id.actionbar_left_container)?.apply {
                removeAllViews()
                addView(it, FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                ))
            }
        }

        View.inflate(
            container.context,
            R.layout.normal_action_bar_center, null
        ).also {
            setCenterView(
                it, FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
            )
        }

        View.inflate(
            container.context,
            R.layout.normal_action_bar_right, null
        ).also {
            mActionBarContainer.findViewById<FrameLayout>(R.id.actionbar_right_container)?.apply {
                removeAllViews()
                addView(it, FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                ))
            }
        }

        // Registered only after all three parts have been added, and given this instance itself.
        mActionBarContainer.viewTreeObserver.addOnGlobalLayoutListener(
            ActionBarCenterLayoutListener(
                this
            )
        )
    }

    fun setRightText(text: CharSequence?) {
        // A null text is written as an empty string, so the previous right label is cleared rather
        // than kept.
        mActionBarContainer.findViewById<TextView>(R.id.actionbar_right_text)?.text = text ?: ""
    }

    fun setRightTextColor(color: Int) {
        mActionBarContainer.findViewById<TextView>(R.id.actionbar_right_text)?.setTextColor(color)
    }

    fun setRightClickListener(listener: View.OnClickListener) {
        // The listener goes on the whole right container, not only the text, so a tap anywhere in
        // it counts.
        mActionBarContainer.findViewById<View>(R.id.actionbar_right_container)?.setOnClickListener(listener)
    }

    fun setTitle(title: CharSequence?) {
        mActionBarContainer.findViewById<TextView>(R.id.actionbar_title).text = title ?: ""
    }
}
