/*
 * Evens out the action bar's centre container once layout has measured the side containers. On the
 * first global layout it reads the left and right container widths, then adds their difference to
 * the centre container's margin on the narrower side.
 */
package com.netease.ncg.hex

import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.netease.android.cloudgame.commonui.R

/**
 * 使中间布局尽可能居中
 */
class ActionBarCenterLayoutListener(val containerHolder: ActionBarHelper) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Unregistered first, because setting layoutParams triggers another layout pass that would
        // otherwise add the difference again.
        containerHolder.container.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val leftContainer: FrameLayout = containerHolder.container.findViewById(R.id.actionbar_left_container)
        val left = leftContainer.width
        val rightContainer: FrameLayout = containerHolder.container.findViewById(R.id.actionbar_right_container)
        val right = rightContainer.width
        val centerContainer: FrameLayout = containerHolder.container.findViewById(R.id.actionbar_center_container)
        XLogHelper.infoTagged(containerHolder.label, "$left, $right")
        if (left > right) {
            val lp: ConstraintLayout.LayoutParams = centerContainer.layoutParams as ConstraintLayout.LayoutParams
            // Example: left 120 and right 40 add 80 to the right margin; equal widths leave both
            // margins as they are.
            lp.rightMargin = left - right + lp.rightMargin
            centerContainer.layoutParams = lp
        } else if (right > left) {
            val lp: ConstraintLayout.LayoutParams = centerContainer.layoutParams as ConstraintLayout.LayoutParams
            lp.leftMargin = right - left + lp.leftMargin
            centerContainer.layoutParams = lp
        }
    }
}
