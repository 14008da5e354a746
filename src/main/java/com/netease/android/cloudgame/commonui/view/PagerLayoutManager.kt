/*
 * Scales pages of a linear list across the scroll axis as they scroll in: scaleY for horizontal
 * lists and scaleX for vertical ones. After a layout, a last child that is only partly visible
 * starts at scale 0. Each scroll step grows the last visible item and shrinks the one before it in
 * proportion to the distance consumed. When scrolling stops, the last visible item is restored to
 * full scale. Both scroll methods and the idle handler change scale through applyScale.
 */
package com.netease.android.cloudgame.commonui.view

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.netease.ncg.hex.XLogHelper

class PagerLayoutManager protected constructor(): LinearLayoutManager(null) {

    /**
     * Adds addScale to the cross-axis scale. A shrinking change is clamped at 0 and a growing
     * change at 1; only the bound in the direction of change is applied.
     */
    fun applyScale(view: View, addScale: Float) {
        val scale = if (orientation == HORIZONTAL) view.scaleY + addScale else view.scaleX + addScale
        if (addScale < 0) {
            if (orientation == HORIZONTAL) {
                view.scaleY = scale.coerceAtLeast(0f)
            } else {
                view.scaleX = scale.coerceAtLeast(0f)
            }
        } else {
            if (orientation == HORIZONTAL) {
                view.scaleY = scale.coerceAtMost(1f)
            } else {
                view.scaleX = scale.coerceAtMost(1f)
            }
        }
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        XLogHelper.debugTagged(null, "layoutCompleted")
        // A last child already fully in view is left as it is: no scroll could grow it again.
        if (findLastCompletelyVisibleItemPosition() == findLastVisibleItemPosition()) return
        if (orientation == HORIZONTAL) {
            getChildAt(childCount - 1)?.scaleY = 0f
        } else {
            getChildAt(childCount - 1)?.scaleX = 0f
        }
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            val visible = findLastVisibleItemPosition()
            XLogHelper.debugTagged(null, "visible position $visible")
            findViewByPosition(visible)?.let {
                // Adding 1 and clamping at 1 sets the item to full scale, whatever its current
                // value.
                applyScale(it, 1f)
            }
        }
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        val consume = super.scrollHorizontallyBy(dx, recycler, state)
        var visible = findLastVisibleItemPosition()
        findViewByPosition(visible)?.let {
            // Scrolling half the item's width changes its scale by 1. Example: with a width of
            // 400, 100 px consumed gives +0.5 here and -0.5 for the item before it; a backward
            // scroll has a negative consume and reverses both changes.
            applyScale(it, consume * 2f / it.width * 1f)
        }
        if (visible > 0) {
            findViewByPosition(visible - 1)?.let {
                applyScale(it, -(consume * 2f / it.width * 1f))
            }
        }

        return consume
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        val consume = super.scrollVerticallyBy(dy, recycler, state)
        var visible = findLastVisibleItemPosition()
        findViewByPosition(visible)?.let {
            // The same rule on the vertical axis, using the item's height.
            applyScale(it, consume * 2f / it.height * 1f)
        }
        if (visible > 0) {
            findViewByPosition(visible - 1)?.let {
                applyScale(it, -(consume * 2f / it.height * 1f))
            }
        }
        return consume
    }
}
