package com.netease.ncg.hex

import android.os.SystemClock
import android.view.MotionEvent

/**
 * Records the time of the last user input on the game screen and passes it to the callback.
 */
class CallbackHostImpl : CallbackHost {
    var callback: CallbackHost.Callback? = null
    var lastActiveTime: Long = 0L

    fun markActive() {
        lastActiveTime = SystemClock.uptimeMillis()
        callback?.onCallback(lastActiveTime)
    }

    fun onTouch(event: MotionEvent, handled: Boolean) {
        markActive()
    }
}
