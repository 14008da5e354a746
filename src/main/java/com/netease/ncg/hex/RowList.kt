/*
 * Wraps children into rows by walking them the same way twice. onMeasure sizes the group and
 * stores the row count for getRowsCount, and onLayout then places the children using the measured
 * sizes from that pass. Gone children are skipped and take no space or spacing. childSpacing is
 * used both between children in a row and between rows.
 */
package com.netease.ncg.hex

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/** Lays its children out left to right, starting a new row when the next child does not fit. */
open class RowList @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {
    private var childSpacing = 0
    private var rowsCount = 0

    fun setChildSpacing(spacing: Int) {
        childSpacing = spacing
        requestLayout()
    }

    fun getRowsCount(): Int = rowsCount

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        // With an UNSPECIFIED width there is no limit, so measuring never breaks a row and every
        // child counts as one row.
        val bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED
        var x = 0
        var y = 0
        var rowHeight = 0
        var widest = 0
        var rows = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
            val lp = child.layoutParams as MarginLayoutParams
            val w = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val h = child.measuredHeight + lp.topMargin + lp.bottomMargin
            // Worked example with maxWidth 100, spacing 10 and widths 40, 40, 40. The first child
            // opens row 1 at x=40. The second fits (40+10+40=90), so x=90. The third does not fit
            // (140>100), so it starts row 2 at y=rowHeight+10 and x=40.
            if (rows == 0) {
                rows = 1
            } else if (bounded && x + childSpacing + w > maxWidth) {
                y += rowHeight + childSpacing
                x = 0
                rowHeight = 0
                rows++
            } else {
                x += childSpacing
            }
            x += w
            rowHeight = maxOf(rowHeight, h)
            // widest keeps the right edge of the longest row, so a wrap-content width shrinks to
            // that row.
            widest = maxOf(widest, x)
        }
        rowsCount = rows
        // Height is the top of the last row plus that row's height. With no visible children, only
        // the padding is left and rowsCount becomes 0.
        setMeasuredDimension(
            resolveSize(widest + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(y + rowHeight + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Rows break against the width the parent finally gave, using the same fit test as
        // onMeasure.
        val maxWidth = r - l - paddingLeft - paddingRight
        var x = 0
        var y = 0
        var rowHeight = 0
        var first = true
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            val lp = child.layoutParams as MarginLayoutParams
            val w = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val h = child.measuredHeight + lp.topMargin + lp.bottomMargin
            if (!first) {
                if (x + childSpacing + w > maxWidth) {
                    y += rowHeight + childSpacing
                    x = 0
                    rowHeight = 0
                } else {
                    x += childSpacing
                }
            }
            first = false
            // The margins offset the child inside its slot, while w includes them, so the next
            // child starts after this one's right margin.
            val left = paddingLeft + x + lp.leftMargin
            val top = paddingTop + y + lp.topMargin
            child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
            x += w
            rowHeight = maxOf(rowHeight, h)
        }
    }

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams = MarginLayoutParams(context, attrs)

    override fun generateDefaultLayoutParams(): LayoutParams =
        MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(p: LayoutParams?): LayoutParams = MarginLayoutParams(p)

    /**
     * Params that fail this check are replaced through generateLayoutParams(p), so the
     * MarginLayoutParams casts in measure and layout hold.
     */
    override fun checkLayoutParams(p: LayoutParams?): Boolean = p is MarginLayoutParams
}
