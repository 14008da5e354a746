/*
 * Measures latency to a list of media servers. Each call picks either a UDP speed test on ip:port
 * pairs or an HTTPS ping of each node's pingUrl. Both branches collect deduplicated targets, hand
 * them to NetworkDiagnostics and write the results back through MediaServerUtils into the same
 * server objects. They then report the list and whether any server passes. UDP results also
 * accumulate in pingResults and latencyMap is handed to the HTTPS update, so both maps outlive a
 * single call on one instance.
 */
package com.netease.ncg.hex

import com.netease.android.cloudgame.gaming.net.MediaServerResponse

/**
 * 负责网络延迟检测
 */
class LatencyDetector {

    val latencyMap = hashMapOf<String, Long>()

    /**
     * Filled only by the UDP branch. Results for a target seen in an earlier call are overwritten
     * by putAll.
     */
    val pingResults: MutableMap<String, NetworkTestResult> = hashMapOf()

    interface LatencyCallback {
        fun onResult(serverList: List<MediaServerResponse>?, hasPassServer: Boolean)
    }

    companion object {
        private const val TAG = "NetworkTestHandler"

        @JvmStatic
        fun runAsync(task: Runnable, desc: String) {
            // Passes no completion callback, so the caller gets no signal when the task finishes.
            ThreadPool.execute(desc, task, null)
        }

        @JvmStatic
        fun logByLevel(logLevel: Int, vararg msgs: Any?) {
            // Only ERROR, INFO and VERBOSE are logged. Any other level, such as DEBUG or WARN,
            // drops the message silently.
            when (logLevel) {
                android.util.Log.ERROR -> XLogHelper.error(*msgs)
                android.util.Log.INFO -> XLogHelper.info(*msgs)
                android.util.Log.VERBOSE -> XLogHelper.verbose(*msgs)
            }
        }
    }

    /**
     * 开始延迟检测
     */
    fun detectLatency(serverList: List<MediaServerResponse>?, callback: LatencyCallback) {
        if (MediaServerUtils.isFirstUdpTest(serverList)) {
            XLogHelper.infoTagged(TAG, "start udp latency detect")
            // udp测试，使用ip+port
            val destSet = LinkedHashSet<String>()
            serverList?.takeIf { it.isNotEmpty() }?.forEach { node ->
                node.udpIp?.takeIf { it.isNotEmpty() }?.forEach { ip ->
                    if (!ip.isNullOrEmpty()) {
                        node.udpPort?.takeIf { !it.isBlank() }?.let { port ->
                            destSet.add("$ip:${port}")
                        }
                    }
                }
            }
            // The callback is invoked when NetworkDiagnostics delivers results. The second result
            // argument is ignored.
            NetworkDiagnostics.startSpeedTest(destSet) { results, _ ->
                XLogHelper.infoTagged(TAG, "start latency detect end")
                MediaServerUtils.updateUdpResults(serverList, results)
                pingResults.putAll(results)
                callback.onResult(serverList, MediaServerUtils.hasPassingServer(serverList))
            }
        } else {
            XLogHelper.infoTagged(TAG, "start https latency detect")
            val serverSet = mutableSetOf<String>()
            // A null or empty list, or nodes without a pingUrl, leave serverSet empty, and pingAll
            // still runs with it.
            serverList?.takeIf { it.isNotEmpty() }?.forEach { node ->
                node.pingUrl?.takeIf { it.isNotEmpty() }?.let { url -> serverSet.add(url) }
            }
            NetworkDiagnostics.pingAll(serverSet) { results ->
                XLogHelper.infoTagged(TAG, "start latency detect end")
                MediaServerUtils.updateLatencies(serverList, results, latencyMap)
                callback.onResult(serverList, MediaServerUtils.hasPassingServer(serverList))
            }
        }
    }
}
