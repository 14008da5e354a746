/*
 * Holds the state of a UDP ping run over a set of host endpoints and turns the collected
 * round-trip times into per-endpoint results. finish does its work once per run: it clears running
 * and closes the socket. It then computes each task's loss rate and trimmed mean ping. Finally it
 * posts the results, keyed by each endpoint's string form, to the listener on the main handler
 * along with any error.
 */
package com.netease.ncg.hex

import android.os.SystemClock
import android.util.Log
import java.net.DatagramSocket

class PingSession {
    val timeoutMs = 1000

    companion object {
        fun countSamples(session: PingSession): Int {
            var result = 0
            for (rtts in session.taskRtts.values) {
                result += rtts.size
            }
            return result
        }
    }

    val packetsPerTask = 10
    val pingIntervalMs = 35
    val maxRounds = 50

    var token: Any? = null
    var listener: ResultCallback? = null
    var hasPending = false
    var socket: DatagramSocket? = null

    val tasks = mutableSetOf<HostEndpoint>()
    val taskRtts = mutableMapOf<HostEndpoint, ArrayList<Long>>()
    var startTime: Long = 0

    @Volatile
    var running = false

    @Volatile
    var finished = false

    val sendTimes = mutableMapOf<Int, Long>()
    fun finish(error: Throwable?) {
        NetworkDiagnostics.log(Log.INFO, "udp", "dispatchResult", running)
        // Calls made after running is cleared return right after logging, so one run never posts
        // its result twice.
        if (!running) { return }
        running = false
        try {
            socket?.close()
        } catch (e: Exception) {
            NetworkDiagnostics.log(Log.ERROR, "udp", "fail to stop", e)
        }

        val finalResults = mutableMapOf<String, NetworkTestResult>()
        // calculate delay for each task
        for (task in tasks) {
            val rtts = ArrayList<Long>()
            // add all samples for average rtt calculation
            rtts.addAll(taskRtts[task]!!)

            val finalResult = NetworkTestResult(task.toString())
            if (rtts.isEmpty()) {
                NetworkDiagnostics.log(Log.INFO, "udp", "Task:$task all packet lost, using default")
                // all packets lost, the result keeps its default values
            } else {
                // Assumes packetsPerTask packets were sent: 7 replies out of 10 give a loss of
                // 0.3.
                finalResult.lostRate = 1f - (rtts.size.toFloat() / packetsPerTask)
                rtts.sort()
                // With six or more samples, the lowest and highest are dropped, so 6 samples
                // average the middle 4; with five or fewer, all are used.
                if (rtts.size>5) {
                    // take the middle part and calculate average
                    rtts.removeAt(0)
                    rtts.removeAt(rtts.size - 1)
                }

                // The Long division truncates, e.g. a sum of 101 over 4 samples gives 25.
                finalResult.ping = (rtts.sum() / (if (rtts.isEmpty()) 1 else rtts.size)).toLong()
            }
            finalResults[task.toString()] = finalResult
        }
        NetworkDiagnostics.log(
            Log.INFO,
            "udp",
            "use time:" + (SystemClock.elapsedRealtime() - startTime)
        )
        // Socket closing and the math run on the calling thread; only the listener call moves to
        // the main handler.
        NetworkDiagnostics.mainHandler.post {
            listener?.onResult(finalResults, error)
        }
    }
}
