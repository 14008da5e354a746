/*
 * Wraps an action bar view and changes its center and right slots. Each call looks the slot up by
 * id again, and if that slot is missing the call does nothing.
 */
package com.netease.ncg.hex

import android.view.View
import android.widget.FrameLayout
import com.netease.android.cloudgame.commonui.R

open class ActionBarHelper(val container: View) {

    protected val mActionBarContainer: View
        get() = container

    val label = "LeftCenterRightActionBar"

    /**
     * Clears the center slot first, so only the given view is left in it. A null params lets
     * FrameLayout use its default layout params.
     */
    fun setCenterView(center: View, params: FrameLayout.LayoutParams?) {
        (container.findViewById(R.id.actionbar_center_container) as FrameLayout?)?.apply {
            removeAllViews()
            addView(center, params)
        }
    }

    fun setRightVisible(visible: Boolean) {
        (container.findViewById(R.id.actionbar_right_container) as FrameLayout?)?.apply {
            // INVISIBLE rather than GONE, so the right slot keeps its space and the center and
            // left parts do not shift.
            visibility = if (visible) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
        }
    }
}
