package com.netease.ncg.hex

import android.os.Handler
import android.os.Looper

/**
 * Before API 24 there is no default-network callback: this checks the active network every 3 s
 * and tells NetworkHelper when it went away, came back or changed type.
 */
class NetworkPoller : Runnable {
    private val handler = Handler(Looper.getMainLooper())
    /** The last seen network type, -1 offline, null before the first check. */
    private var lastType: Int? = null

    fun start() {
        handler.post(this)
    }

    override fun run() {
        val info = NetworkHelper.getActiveNetworkInfo2()
        val type = if (info != null && info.isConnected) info.type else -1
        val last = lastType
        lastType = type
        if (last != null && last != type) {
            when {
                type == -1 -> NetworkHelper.onNetworkDisconnected()
                last == -1 -> NetworkHelper.onNetworkConnected()
                else -> NetworkHelper.onNetworkChanged()
            }
        }
        handler.postDelayed(this, 3000)
    }
}
