/*
 * A ViewPager whose swiping can be turned off, and whose height can wrap its tallest visible page.
 * The touch overrides return false without asking the superclass when swipeEnabled is false, and
 * they log and swallow IllegalArgumentException from it. onMeasure turns an AT_MOST height into an
 * exact height before the normal pager measuring runs.
 */
package com.netease.android.cloudgame.commonui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.netease.ncg.hex.XLogHelper

class CustomViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    private val logTag = "CustomViewPager"

    /**
     * 分页的View是否能滑动
     */
    var swipeEnabled: Boolean = true

    /**
     * Returning false here means the pager never takes touch events from its children, so the
     * pages still get their own touches.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return try {
            swipeEnabled && super.onInterceptTouchEvent(ev)
        } catch (ex: IllegalArgumentException) {
            XLogHelper.errorStack(logTag, ex)
            false
        }
    }

    /**
     * The final height is always passed down as EXACTLY. Under AT_MOST 800, pages measuring 300
     * and 500 give an exact 500. The EXACTLY and UNSPECIFIED modes keep the given size, which
     * under UNSPECIFIED may be 0.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var maxHeight = MeasureSpec.getSize(heightMeasureSpec)
        val mode = MeasureSpec.getMode(heightMeasureSpec)
        XLogHelper.debugTagged(logTag, "child count $childCount, mode $mode, " +
                " maxHeight $maxHeight")
        // 高度为 AT_MOST 时，取可见子 View 的最大高度
        if (mode == MeasureSpec.AT_MOST) {
            maxHeight = 0
            // Pages that are GONE are skipped. The tallest measured height becomes the pager
            // height, and the vertical padding is subtracted from the children's space but not
            // added back.
            for (index in 0 until childCount) {
                val view = getChildAt(index)
                if (view.visibility != View.GONE) {
                    val lp = view.layoutParams
                    val childWidthMeasureSpec =
                        getChildMeasureSpec(widthMeasureSpec, paddingRight + paddingLeft, lp.width)
                    val childHeightMeasureSpec =
                        getChildMeasureSpec(heightMeasureSpec, paddingBottom + paddingTop, lp.height)
                    view.measure(childWidthMeasureSpec, childHeightMeasureSpec)
                    if (view.measuredHeight > maxHeight) {
                        maxHeight = view.measuredHeight
                    }
                }
            }
        }

        // Passing the pager exact specs lets ViewPager measure every page at this same height.
        val childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY)
        super.onMeasure(widthMeasureSpec, childHeightMeasureSpec)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return try {
            // When swiping is off, the pager does not consume the touch, so the event goes back up
            // to its parents.
            swipeEnabled && super.onTouchEvent(ev)
        } catch (ex: IllegalArgumentException) {
            XLogHelper.errorStack(logTag, ex)
            false
        }
    }
}
