/*
 * Gives each grid item half of each spacing on every side, so two neighbours together sit one full
 * spacing apart; header and footer rows of a HeaderFooterAdapter get no offsets.
 */
package com.netease.ncg.hex

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridSpacingItemDecoration(
    val verticalSpacing: Int,
    val horizontalSpacing: Int
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        parent.adapter
            ?.let { it as? HeaderFooterAdapter<*, *> }
            ?.let {
                val isHeader = it.isHeaderPosition(position)
                val isFooter = it.isFooterPosition(position)
                if (isHeader || isFooter) {
                    // Returning leaves outRect as RecyclerView passed it in, which is empty, so
                    // those rows keep zero offsets.
                    return
                }
            }
        // 水平方向上的左右间距相加 等于horizontalSpacing
        outRect.top = verticalSpacing / 2
        outRect.bottom = outRect.top
        // Integer halving drops odd remainders: horizontalSpacing 15 gives 7 per side and a gap of
        // 14 between items.
        outRect.right = horizontalSpacing / 2
        outRect.left = outRect.right
    }
}
