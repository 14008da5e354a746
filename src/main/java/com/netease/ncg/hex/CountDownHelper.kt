/*
 * Counts down on the view's handler. start posts tickRunnable at once, and each tick reports the
 * count and reposts itself after intervalMillis until the count reaches zero, then calls onFinish.
 * Detaching the view removes pending ticks, drops the listener and unregisters the helper.
 */
package com.netease.ncg.hex

import android.os.Handler
import android.os.Message
import android.view.View

class CountDownHelper(val view: View) : View.OnAttachStateChangeListener {
    val tag = "CountDownHelper"
    var listener: TickListener? = null

    var currentCount = 0
    var remainingCount = currentCount
    var intervalMillis = 1000L

    val tickRunnable: Runnable = Runnable {
        if (!view.isAttachedToWindow) {
            return@Runnable
        }

        // With currentCount 3 the listener sees onTick(3), onTick(2), onTick(1) and then onFinish;
        // remainingCount only drops while a listener is set.
        if (remainingCount > 0) {
            val count = remainingCount
            val listenerValue = listener
            if (listenerValue != null) {
                remainingCount--
                listenerValue.onTick(count)
            }
            // 没有监听者时也继续计时
            val handler = handler
            handler?.sendMessageDelayed(
                Message.obtain(
                    handler,
                    tickRunnable
                ), intervalMillis
            )
        } else {
            listener?.onFinish()
        }
    }

    init {
        view.addOnAttachStateChangeListener(this)
    }

    /**
     * The handler stays null until the view is attached, so an earlier call posts nothing; the
     * pending tick is removed first so a restart does not leave two chains running.
     */
    fun start(interval: Long) {
        intervalMillis = interval
        remainingCount = currentCount
        handler?.removeCallbacks(tickRunnable)
        handler?.sendMessageDelayed(Message.obtain(handler, tickRunnable), 0)
    }

    val handler: Handler? get() = view.handler

    override fun onViewAttachedToWindow(v: View) {}

    override fun onViewDetachedFromWindow(v: View) {
        XLogHelper.infoTagged(tag, "onViewDetached $v")
        handler?.removeCallbacks(tickRunnable)
        listener = null
        view.removeOnAttachStateChangeListener(this)
    }

    interface TickListener {
        fun onTick(remaining: Int)
        fun onFinish()
    }
}
