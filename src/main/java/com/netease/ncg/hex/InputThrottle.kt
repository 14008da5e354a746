/*
 * Limits input notifications to the game session to one notifyInput call per 2000 ms of event
 * time, and ignores null events.
 */
package com.netease.ncg.hex

import android.view.InputEvent

class InputThrottle(@JvmField val runtime: GameSession) {
    @JvmField
    val enabled = true
    @JvmField
    val intervalMs: Long = 2000
    @JvmField
    var lastEventTime: Long = 0
    @JvmField
    var ready = true
    fun onInputEvent(event: InputEvent?) {
        if (event == null) {
            return
        }
        if (!enabled) {
            return
        }
        val curTime = event.eventTime
        // For example, if lastEventTime is 10000, an event at 11500 is dropped and an event at
        // 12000 passes and becomes the new reference time.
        if (curTime - lastEventTime >= intervalMs) {
            ready = true
            lastEventTime = curTime
            runtime.notifyInput(0, curTime)
        }
    }
}
