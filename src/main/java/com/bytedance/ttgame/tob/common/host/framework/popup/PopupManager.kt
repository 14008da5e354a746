/*
 * Queues popups under a lock and drains the queue on the main thread. Order is higher priority
 * first, then lower id. So priorities 1, 5 and 5, added as ids 1, 2 and 3, show as 2, 3, 1 if all
 * were queued before a drain runs.
 */
package com.bytedance.ttgame.tob.common.host.framework.popup

import android.os.Handler
import android.os.Looper
import java.util.PriorityQueue

/**
 * Shows the SDK's popups on the main thread, higher priority first; each gets its own id.
 */
object PopupManager {
    interface IPopupWindow {
        fun onShow(id: Int)
    }

    private class Entry(val id: Int, val priority: Int, val window: IPopupWindow)

    private val queue = PriorityQueue<Entry>(compareByDescending<Entry> { it.priority }.thenBy { it.id })
    private val mainHandler = Handler(Looper.getMainLooper())
    private var nextId = 1

    fun addPopupWindow(priority: Int, window: IPopupWindow) {
        synchronized(queue) { queue.add(Entry(nextId++, priority, window)) }
        mainHandler.post { showNext() }
    }

    private fun showNext() {
        while (true) {
            val entry = synchronized(queue) { queue.poll() } ?: return
            entry.window.onShow(entry.id)
        }
    }
}
