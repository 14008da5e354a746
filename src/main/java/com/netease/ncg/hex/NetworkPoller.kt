package com.netease.ncg.hex

import android.os.Handler
import android.os.Looper

/**
 * Below API 24 there is no default-network callback: the active network is read every 3 s and a
 * change is told to NetworkHelper.
 */
class NetworkPoller : Runnable {
    private val handler = Handler(Looper.getMainLooper())
    private var started = false
    private var lastConnected: Boolean? = null
    private var lastType = -1

    fun start() {
        if (started) return
        started = true
        handler.post(this)
    }

    override fun run() {
        val info = NetworkHelper.getActiveNetworkInfo2()
        val connected = info?.isConnected == true
        val type = info?.type ?: -1
        val wasConnected = lastConnected
        if (wasConnected != null) {
            if (connected && !wasConnected) {
                NetworkHelper.onNetworkConnected()
            } else if (!connected && wasConnected) {
                NetworkHelper.onNetworkDisconnected()
            } else if (connected && type != lastType) {
                NetworkHelper.onNetworkChanged()
            }
        }
        lastConnected = connected
        lastType = type
        handler.postDelayed(this, 3000L)
    }
}
