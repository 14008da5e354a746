/*
 * Wraps a RecyclerView in a vertical LinearLayout that reveals a header above it or a footer below
 * it by changing its own scrollY, and reports pull-to-refresh and pull-to-load through
 * RefreshLoadListener. It sits in the nested scrolling chain twice: as parent of the RecyclerView
 * through parentHelper, and as child of any outer parent through childHelper. Each pre-scroll is
 * offered to the outer parent first, and only the remainder moves this layout, and only while the
 * list sits at an edge. Negative scrollY exposes the header and positive exposes the footer, each
 * clamped to the height measured in onLayout. onStopNestedScroll decides whether to call the
 * listener, and stopRefreshLoad later clears the flags and runs scrollAnimator to ease scrollY
 * back to 0.
 */
package com.netease.android.cloudgame.commonui.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import androidx.core.view.NestedScrollingChild2
import androidx.core.view.NestedScrollingChildHelper
import androidx.core.view.NestedScrollingParent2
import androidx.core.view.NestedScrollingParentHelper
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.netease.android.cloudgame.commonui.R
import com.netease.ncg.hex.XLogHelper

/**
 * RecyclerView的下拉刷新、上拉加载控件
 */
@Deprecated("Use RefreshLoadLayout instead")
class RecyclerRefreshLoadLayout : LinearLayout,
    NestedScrollingParent2, NestedScrollingChild2, ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {

    /**
     * onRefresh is called when a gesture stops with the header pulled into view, or, with no
     * header set, when the last move was downward at the top of the list; onLoad is the matching
     * case at the bottom.
     */
    interface RefreshLoadListener {
        fun onRefresh(): Boolean
        fun onLoad(): Boolean
    }

    /**
     * The callbacks return true when work has started. While either flag they set is still true,
     * no drag fires refresh or load again, until stopRefreshLoad.
     */
    private val logTag = "RecyclerRefreshLoadLayout"

    /**
     * Heights stay 0 until onLayout measures the views, and a height of 0 clamps every header or
     * footer scroll step to 0, so nothing is revealed before the first layout.
     */
    private var refreshView: View? = null
    private var loadView: View? = null
    private var refreshHeight = 0
    private var loadHeight = 0

    private var recyclerView: RecyclerView? = null

    /**
     * Scroll offset captured when scrollAnimator starts; each animation frame scales it toward 0.
     */
    private var startScrollY = 0
    /**
     * Vertical delta of the latest pre-scroll that the outer parent left over; its sign gives the
     * direction of the last move, and onStopNestedScroll reads it before resetting it to 0.
     */
    private var lastDy = 0
    /**
     * Animated value runs from 1 to 0, so the offset shrinks from startScrollY to 0 over 300 ms.
     */
    private val scrollAnimator = ValueAnimator.ofFloat(1f, 0f).setDuration(300)

    /**
     * Set from the listener's return values and cleared only by stopRefreshLoad; while either is
     * true onStopNestedScroll fires no callback.
     */
    private var isRefreshing = false
    private var isLoading = false
    private var refreshLoadListener: RefreshLoadListener? = null

    private val parentHelper = NestedScrollingParentHelper(this)
    private val childHelper = NestedScrollingChildHelper(this)

    /**
     * Taken from the recyclerView attribute; 0 means none, so recyclerView stays null and the
     * scroll handlers only forward to the outer parent.
     */
    private var recyclerViewId = 0

    /**
     * When true, non-touch scrolls such as flings that reach the bottom also pull the footer out;
     * the header only ever responds to touch.
     */
    @get:JvmName("getAutoLoadMore")
    @set:JvmName("setAutoLoadMore")
    var autoLoadMore = false

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        orientation = VERTICAL

        val a = context.obtainStyledAttributes(attrs, R.styleable.RecyclerRefreshLoadLayout, 0, 0)
        for (i in 0 until a.indexCount) {
            val attr = a.getIndex(i)
            if (attr == R.styleable.RecyclerRefreshLoadLayout_recyclerView) {
                recyclerViewId = a.getResourceId(attr, 0)
            } else if (attr == R.styleable.RecyclerRefreshLoadLayout_autoLoadMore) {
                autoLoadMore = a.getBoolean(attr, false)
            }
        }
        a.recycle()

        scrollAnimator.addUpdateListener(this)
        scrollAnimator.addListener(this)

        ViewCompat.setNestedScrollingEnabled(this, true)
        // Copies the view's flag into the helper, whose dispatch calls do nothing while it is
        // disabled.
        childHelper.isNestedScrollingEnabled = isNestedScrollingEnabled
    }

    override fun hasNestedScrollingParent(): Boolean {
        return childHelper.hasNestedScrollingParent(ViewCompat.TYPE_TOUCH)
    }

    override fun onNestedFling(
        target: View,
        velocityX: Float,
        velocityY: Float,
        consumed: Boolean
    ): Boolean {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed)
    }

    override fun onNestedPreFling(target: View, velocityX: Float, velocityY: Float): Boolean {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY)
    }

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray) {
        onNestedPreScroll(target, dx, dy, consumed, ViewCompat.TYPE_TOUCH)
    }

    /**
     * Lets the outer parent consume first, then moves this layout by what is left when the list
     * cannot scroll further; whatever this layout takes is added to consumed so the RecyclerView
     * does not scroll by it too.
     */
    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        dispatchNestedPreScroll(dx, dy, consumed, null, type)
        lastDy = dy - consumed[1]
        if (recyclerView == null) {
            return
        }

        // Downward finger drag (negative delta) while the list is already at its top.
        if (lastDy < 0 && type == ViewCompat.TYPE_TOUCH) {
            if (!recyclerView!!.canScrollVertically(-1)) {
                var dyUpApply = 0
                if (isRefreshViewVisible) {
                    // With refreshHeight 120, scrollY -100 and lastDy -40, the sum -140 is past
                    // -120, so only -20 is applied and scrollY stops at -120; if the footer was
                    // showing (scrollY 30, lastDy -50), the step is -30 and returns scrollY to 0.
                    dyUpApply = if (scrollY + lastDy > 0) {
                        -scrollY
                    } else if (scrollY + lastDy >= -refreshHeight) {
                        lastDy
                    } else {
                        -(refreshHeight + scrollY)
                    }
                    if (dyUpApply != 0) {
                        refreshView?.visibility = VISIBLE
                        scrollBy(0, dyUpApply)
                    }
                }
                consumed[1] += dyUpApply
                // Tells the outer parent how much was used here and passes on the rest of the
                // delta.
                dispatchNestedScroll(0, dyUpApply, dx, lastDy - dyUpApply, null, type)
            }
        }

        // Upward drag at the bottom of the list, or any scroll type there when autoLoadMore is
        // set.
        if (lastDy > 0 && (type == ViewCompat.TYPE_TOUCH || autoLoadMore)) {
            if (!recyclerView!!.canScrollVertically(1)) {
                var dyDownApply = 0
                if (isLoadViewVisible) {
                    // With loadHeight 100, scrollY 80 and lastDy 40, the sum 120 exceeds 100, so
                    // only 20 is applied and scrollY stops at 100.
                    dyDownApply = if (scrollY + lastDy < 0) {
                        -scrollY
                    } else if (scrollY + lastDy > loadHeight) {
                        loadHeight - scrollY
                    } else {
                        lastDy
                    }

                    if (dyDownApply != 0) {
                        loadView?.visibility = VISIBLE
                        scrollBy(0, dyDownApply)
                    }
                }
                consumed[1] += dyDownApply
                dispatchNestedScroll(0, dyDownApply, dx, lastDy - dyDownApply, null, type)
            }
        }
    }

    override fun onNestedScroll(
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int
    ) {
        onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, ViewCompat.TYPE_TOUCH)
    }

    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int) {
        dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, null, type)
    }

    override fun onNestedScrollAccepted(child: View, target: View, axes: Int) {
        parentHelper.onNestedScrollAccepted(child, target, axes, ViewCompat.TYPE_TOUCH)
    }

    override fun onNestedScrollAccepted(child: View, target: View, axes: Int, type: Int) {
        parentHelper.onNestedScrollAccepted(child, target, axes, type)
    }

    override fun onStartNestedScroll(child: View, target: View, axes: Int): Boolean {
        return onStartNestedScroll(child, target, axes, ViewCompat.TYPE_TOUCH)
    }

    /**
     * Starts a matching nested scroll with the outer parent, and accepts only gestures that
     * include the vertical axis.
     */
    override fun onStartNestedScroll(child: View, target: View, axes: Int, type: Int): Boolean {
        XLogHelper.d(logTag, "onStartNestedScroll $axes")
        childHelper.startNestedScroll(axes, type)
        return (axes and ViewCompat.SCROLL_AXIS_VERTICAL) != 0
    }

    override fun onStopNestedScroll(target: View) {
        onStopNestedScroll(target, ViewCompat.TYPE_TOUCH)
    }

    /**
     * Ends the nested scroll on both sides first, then decides from scrollY and lastDy whether the
     * gesture should trigger a callback.
     */
    override fun onStopNestedScroll(target: View, type: Int) {
        childHelper.stopNestedScroll(type)
        parentHelper.onStopNestedScroll(target, type)
        XLogHelper.d(logTag, "onStopNestedScroll, lastDy $lastDy, type $type, isRefreshing $isRefreshing, isLoading $isLoading, target $target")
        if (recyclerView == null) {
            lastDy = 0
            return
        }
        if (!isRefreshing && !isLoading) {
            // Any negative scrollY with the header showing counts as a pull, even a partial one.
            if (isRefreshViewVisible && 0 > scrollY) {
                isRefreshing = refreshLoadListener?.onRefresh() ?: false
                if (!isRefreshing) {
                    XLogHelper.d(logTag, "onRefreshEnd false")
                    isRefreshing = false
                    if (isRefreshViewVisible && scrollY < 0) {
                        // Ending the animator jumps it to its final state, which also runs
                        // onAnimationEnd and hides the visible header or footer.
                        scrollAnimator.end()
                        recyclerView?.scrollBy(0, -refreshHeight)
                    }
                }
            }
            if (isLoadViewVisible && 0 < scrollY) {
                isLoading = refreshLoadListener?.onLoad() ?: false
                if (!isLoading) {
                    XLogHelper.d(logTag, "onLoadEnd false")
                    isLoading = false
                    if (isLoadViewVisible && 0 < scrollY) {
                        scrollAnimator.end()
                        recyclerView?.scrollBy(0, loadHeight)
                    }
                }
            }
        }

        if (!isRefreshing && !isLoading) {
            //recyclerView无额外自带的RefreshView/LoadView，使用recyclerView主动实现下拉刷新，上拉加载
            if (refreshView == null && lastDy < 0 && !recyclerView!!.canScrollVertically(-1)) {
                isRefreshing = refreshLoadListener?.onRefresh() ?: false
            }
            if (loadView == null && lastDy > 0 && !recyclerView!!.canScrollVertically(1)) {
                isLoading = refreshLoadListener?.onLoad() ?: false
            }
        }
        // Cleared so the next gesture does not inherit this direction.
        lastDy = 0
    }

    override fun startNestedScroll(axes: Int): Boolean {
        return childHelper.startNestedScroll(axes, ViewCompat.TYPE_TOUCH)
    }

    override fun startNestedScroll(axes: Int, type: Int): Boolean {
        return childHelper.startNestedScroll(axes, type)
    }

    override fun stopNestedScroll() {
        childHelper.stopNestedScroll(ViewCompat.TYPE_TOUCH)
    }

    override fun stopNestedScroll(type: Int) {
        childHelper.stopNestedScroll(type)
    }

    /**
     * INVISIBLE still counts as visible here; only GONE turns the header or footer off.
     */
    private val isLoadViewVisible: Boolean
        get() = loadView != null && loadView!!.visibility != GONE

    private val isRefreshViewVisible: Boolean
        get() = refreshView != null && refreshView!!.visibility != GONE

    /**
     * Reports scrollable while the inner list can still scroll, so outer parents see content in
     * either direction.
     */
    override fun canScrollVertically(direction: Int): Boolean {
        return super.canScrollVertically(direction) || recyclerView?.canScrollVertically(direction) ?: false
    }

    override fun dispatchNestedFling(
        velocityX: Float,
        velocityY: Float,
        consumed: Boolean
    ): Boolean {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed)
    }

    override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float): Boolean {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY)
    }

    override fun dispatchNestedPreScroll(
        dx: Int,
        dy: Int,
        consumed: IntArray?,
        offsetInWindow: IntArray?
    ): Boolean {
        return dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, ViewCompat.TYPE_TOUCH)
    }

    override fun dispatchNestedPreScroll(
        dx: Int,
        dy: Int,
        consumed: IntArray?,
        offsetInWindow: IntArray?,
        type: Int
    ): Boolean {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type)
    }

    override fun dispatchNestedScroll(
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        offsetInWindow: IntArray?
    ): Boolean {
        return dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, ViewCompat.TYPE_TOUCH)
    }

    override fun dispatchNestedScroll(
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        offsetInWindow: IntArray?,
        type: Int
    ): Boolean {
        return childHelper.dispatchNestedScroll(
            dxConsumed,
            dyConsumed,
            dxUnconsumed,
            dyUnconsumed,
            offsetInWindow,
            type
        )
    }

    override fun hasNestedScrollingParent(type: Int): Boolean {
        return childHelper.hasNestedScrollingParent(type)
    }

    override fun onAnimationCancel(animation: Animator?) {}
    /**
     * The views become INVISIBLE rather than GONE, so they keep their size and stay usable for the
     * next pull.
     */
    override fun onAnimationEnd(animation: Animator?) {
        if (isRefreshViewVisible) {
            refreshView!!.visibility = INVISIBLE
        }
        if (isLoadViewVisible) {
            loadView!!.visibility = INVISIBLE
        }
    }

    override fun onAnimationRepeat(animation: Animator?) {}
    override fun onAnimationStart(animation: Animator?) {
        if (animation == scrollAnimator) {
            startScrollY = scrollY
        }
    }

    /**
     * With startScrollY -120, a value of 0.5 gives scrollTo(0, -60), and the final value 0 returns
     * to the resting position.
     */
    override fun onAnimationUpdate(animation: ValueAnimator) {
        if (animation == scrollAnimator) {
            val progress = animation.animatedValue as Float
            // The first value equals the start position, so it needs no move.
            if (progress != 1f) {
                val dy = (progress * startScrollY).toInt()
                scrollTo(0, dy)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops frames from scrolling a view that is no longer attached.
        scrollAnimator.cancel()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Resolves the RecyclerView once, on the first layout; a child with that id must exist, or
        // the non-null assertion throws.
        if (recyclerViewId > 0 && recyclerView == null) {
            recyclerView = findViewById<View>(recyclerViewId) as RecyclerView?
            val layoutParams = recyclerView!!.layoutParams as LayoutParams
            // WRAP_CONTENT with weight 1 lets the list take the space the vertical LinearLayout
            // has left over.
            layoutParams.height = LayoutParams.WRAP_CONTENT
            layoutParams.weight = 1.0f
            recyclerView!!.layoutParams = layoutParams
        }
        // Measured once, and again only after setRefreshView resets the height; a negative top
        // margin equal to the height hides the header above the layout's top edge.
        if (refreshHeight == 0 && isRefreshViewVisible) {
            refreshHeight = refreshView!!.height
            XLogHelper.v(logTag, "onLayout refreshHeight $refreshHeight")
            val lp = refreshView!!.layoutParams as LayoutParams
            lp.topMargin = -refreshHeight
            refreshView!!.layoutParams = lp
        }
        // The footer mirrors the header: a negative bottom margin of its own height hides it below
        // the layout's bottom edge.
        if (loadHeight == 0 && isLoadViewVisible) {
            loadHeight = loadView!!.height
            XLogHelper.v(logTag, "onLayout loadHeight $loadHeight")
            val lp = loadView!!.layoutParams as LayoutParams
            lp.bottomMargin = -loadHeight
            loadView!!.layoutParams = lp
        }
    }

    fun setRefreshView(refreshView: View?) {
        if (this.refreshView != null) {
            removeView(this.refreshView)
        }
        this.refreshView = refreshView
        // Resetting the height makes the next onLayout measure the new view and set its margin.
        refreshHeight = 0
        if (refreshView != null) {
            // Index 0 places the header above the RecyclerView in the vertical stack.
            addView(refreshView, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            // INVISIBLE keeps the view measurable for onLayout, whereas GONE would disable the
            // header.
            refreshView.visibility = INVISIBLE
        }
    }

    fun setLoadView(loadView: View?) {
        if (this.loadView != null) {
            removeView(this.loadView)
        }
        this.loadView = loadView
        loadHeight = 0
        if (loadView != null) {
            // Appended last, so the footer sits below the RecyclerView.
            addView(loadView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            loadView.visibility = INVISIBLE
        }
    }

    fun setRefreshLoadListener(listener: RefreshLoadListener) {
        refreshLoadListener = listener
    }

    /**
     * Called when the work a callback started is done: the header or footer eases back out, and
     * the next drag can fire refresh or load again.
     */
    fun stopRefreshLoad() {
        isRefreshing = false
        isLoading = false
        scrollAnimator.start()
    }

}
