package com.netease.ncg.hex

import java.util.concurrent.TimeoutException

/** One ping round over a set of hosts: collects each host's result and reports them once. */
class PingRound {
    val tag = "Ping"

    @Volatile
    var running = false
    var callback: ResultCallback? = null
    var statusListener: StatusListener? = null
    val pingTasks = mutableListOf<PingTask>()
    val results = mutableMapOf<String, NetworkTestResult>()

    val completeRunnable = Runnable { complete(null) }

    /** Hosts still unanswered at the timeout keep the default 3000 ms. */
    val timeoutTask = Runnable { complete(TimeoutException("ping timeout")) }

    private fun complete(error: Throwable?) {
        if (!running) return
        running = false
        NetworkDiagnostics.mainHandler.removeCallbacks(timeoutTask)
        val all = synchronized(this) { HashMap(results) }
        for (task in pingTasks) {
            if (!all.containsKey(task.url)) all[task.url] = NetworkTestResult(task.url)
        }
        callback?.onResult(all, error)
    }
}
