/*
 * When a fixed spacing is set through spacing, offsets or margins, it takes precedence and every
 * item gets it as is. Only while that field is null do the setSpacing values apply, and they
 * depend on each item's adapter position and the item count.
 */
package com.netease.ncg.hex

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Space around list items: either the same left/top/right/bottom offsets on every item (offsets,
 * margins and spacing are one setting), or setSpacing's gap between items plus extra space
 * before the first and after the last one, along the list's orientation.
 */
class SpacingItemDecoration : RecyclerView.ItemDecoration() {

    open inner class Spacing(val left: Int, val top: Int, val right: Int, val bottom: Int)

    inner class Offsets(left: Int, top: Int, right: Int, bottom: Int) : Spacing(left, top, right, bottom)

    inner class Margins(left: Int, top: Int, right: Int, bottom: Int) : Spacing(left, top, right, bottom)

    /**
     * offsets and margins read and write this same field, so setting one replaces whatever the
     * others set.
     */
    var spacing: Spacing? = null

    var offsets: Spacing?
        get() = spacing
        set(value) {
            spacing = value
        }

    var margins: Spacing?
        get() = spacing
        set(value) {
            spacing = value
        }

    private var itemGap = 0
    private var startSpace = 0
    private var endSpace = 0

    /**
     * Nothing is re-laid out here; the new values are read on the next getItemOffsets call.
     */
    fun setSpacing(itemGap: Int, startSpace: Int, endSpace: Int) {
        this.itemGap = itemGap
        this.startSpace = startSpace
        this.endSpace = endSpace
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val spec = spacing
        if (spec != null) {
            outRect.set(spec.left, spec.top, spec.right, spec.bottom)
            return
        }
        val position = parent.getChildAdapterPosition(view)
        // An item with no adapter position, such as one being removed, keeps outRect unchanged.
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        val count = parent.adapter?.itemCount ?: 0
        // Example with 3 items, gap 8, start 16 and end 20: position 0 gets 16/0, position 1 gets
        // 8/0, position 2 gets 8/20. A single item gets 16 before and 20 after.
        val before = if (position == 0) startSpace else itemGap
        val after = if (position == count - 1) endSpace else 0
        // A null or non-linear layout manager counts as vertical.
        val horizontal = (parent.layoutManager as? LinearLayoutManager)?.orientation == RecyclerView.HORIZONTAL
        if (horizontal) {
            outRect.set(before, 0, after, 0)
        } else {
            outRect.set(0, before, 0, after)
        }
    }
}
