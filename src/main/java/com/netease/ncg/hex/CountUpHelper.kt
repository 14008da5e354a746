/*
 * Counts up on the view's message queue: each run calls onTick with the current count, then
 * reposts itself after intervalMs until the count reaches maxCount, when onFinish fires once.
 * start resets the count to initialCount and cancels any pending tick before posting a new chain.
 * Detaching the view from its window stops the ticks, drops the listener and unregisters the
 * helper.
 */
package com.netease.ncg.hex

import android.view.View

class CountUpHelper(val view: View) : View.OnAttachStateChangeListener {
    interface CountUpListener {
        fun onFinish()
        fun onTick(count: Int)
    }

    @JvmField var count = 0
    var maxCount = 60
    var listener: CountUpListener? = null
    val tag = "CountUpHelper"
    var intervalMs = 1000L

    init {
        view.addOnAttachStateChangeListener(this)
    }

    val tickRunnable = object : Runnable {
        override fun run() {
            if (count < maxCount) {
                // onTick gets the value before the increment, so start(1000, 3) from 0 ticks 0, 1
                // and 2, and the fourth run calls onFinish.
                listener?.onTick(count++)
                view.postDelayed(this, intervalMs)
                XLogHelper.info(tag, count)
            } else {
                listener?.onFinish()
                XLogHelper.info(tag, count)
            }
        }
    }

    fun start(intervalMs: Long, maxCount: Int) {
        this.intervalMs = intervalMs
        this.count = initialCount
        this.maxCount = maxCount
        // Removing the pending tick first keeps two chains from running at once when start is
        // called again.
        view.removeCallbacks(tickRunnable)
        view.postDelayed(tickRunnable, 0L)  // the first tick runs immediately
    }

    override fun onViewDetachedFromWindow(v: View) {
        XLogHelper.infoTagged(tag, "onViewDetached $v")
        count = initialCount
        view.removeCallbacks(tickRunnable)
        listener = null
        view.removeOnAttachStateChangeListener(this)
    }

    override fun onViewAttachedToWindow(v: View) {
        XLogHelper.infoTagged(tag, "onViewAttached $v")
    }

    /**
     * Initialized after count is set, so it starts at 0; changing it later affects the next start
     * or detach.
     */
    @JvmField var initialCount: Int = count
}
