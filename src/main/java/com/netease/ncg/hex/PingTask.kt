package com.netease.ncg.hex

import android.os.SystemClock

/** Probes one host once; the listener gets the cost in ms, 3000 when the host didn't answer. */
abstract class PingTask(val url: String, private val listener: ProgressListener) : Runnable {
    abstract fun probe(): Int

    override fun run() {
        val start = SystemClock.elapsedRealtime()
        try {
            val length = probe()
            val cost = SystemClock.elapsedRealtime() - start
            listener.onProgress(url, cost, length)
            listener.onError(url, cost, null)
        } catch (e: Exception) {
            listener.onError(url, 3000L, e)
        }
    }
}
