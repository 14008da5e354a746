package com.netease.ncg.hex

import android.os.Handler
import android.os.Looper

/**
 * Checks the connection every few seconds while started and tells NetworkHelper when it comes or
 * goes; used where no network callback can be registered.
 */
class NetworkPoller : Runnable {
    private val handler = Handler(Looper.getMainLooper())
    private var connected: Boolean? = null
    private var running = false

    fun start() {
        if (running) return
        running = true
        handler.post(this)
    }

    fun stop() {
        running = false
        handler.removeCallbacks(this)
    }

    override fun run() {
        if (!running) return
        val now = NetworkHelper.isNetworkConnected()
        if (connected != null && connected != now) {
            if (now) NetworkHelper.onNetworkConnected() else NetworkHelper.onNetworkDisconnected()
        }
        connected = now
        handler.postDelayed(this, 5000)
    }
}
