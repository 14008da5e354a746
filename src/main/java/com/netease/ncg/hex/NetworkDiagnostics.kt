/*
 * Entry point for bandwidth, HTTPS ping and UDP speed tests. Each starter checks its input, builds
 * a session or task, hands the work to runSynced and reports through the caller's callback; bad or
 * empty input is reported at once. runSynced uses config.syncExecutor when set and otherwise
 * starts a new thread named after the task. mainHandler runs ping timeouts and runOnMain work on
 * the main thread.
 */
package com.netease.ncg.hex

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import com.netease.android.cloudgame.networktest.TestType
import java.net.InetAddress

object NetworkDiagnostics {
    val mainHandler = Handler(Looper.getMainLooper())
    val config = NetworkConfig()
    val dispatcher = NetworkDispatcher()

    @JvmStatic
    fun startBandwidthTest(url: String, callback: BandwidthCallback): BandwidthTester {
        val tester = BandwidthTester()
        if (tester.started || url.isNullOrEmpty() || !url.startsWith("http")) {
            val exception = IllegalArgumentException("Fail to start,check your params...")
            // Bad input is reported through the callback with value 0 and an
            // IllegalArgumentException rather than thrown.
            callback.onBandwidthDetected(url, 0, exception)
        } else {
            // The task starts off the caller thread. Then any earlier timeout timer on the task is
            // replaced by a new BandwidthTimer, and the tester's previous task is canceled before
            // this one is stored.
            val task = BandwidthTester.BandwidthTask(url, callback)
            "bw:$url".let { runSynced(task, it) }
            task.timeoutTimer?.cancel()
            val timer = BandwidthTimer(task, 2250, 250)
            task.timeoutTimer = timer
            timer.start()
            tester.currentTask?.cancel()
            tester.currentTask = task
        }
        return tester
    }

    @JvmStatic
    fun pingAll(url: Set<String>, listener: PingResultListener): PingRound? {
        if (url.isEmpty()) {
            // Empty input answers the listener synchronously with an empty map and returns null,
            // so callers must handle a null session.
            listener.onResult(mutableMapOf())
            return null
        }
        val session = PingRound()
        val callback: ResultCallback = object : ResultCallback {
            override fun onResult(results: MutableMap<String?, NetworkTestResult?>, error: Throwable?) {
                val map = HashMap<String?, Long?>()
                for (entry in results.entries.iterator()) {
                    // A host whose result is null is reported with 3000 instead.
                    map[entry.key] = entry.value?.ping ?: 3000L
                }
                listener.onResult(map)
            }
        }
        val testType = TestType.HTTPS
        if (session.running) {
            log(Log.ERROR, session.tag, "is running, skipping ping")
            callback.onResult(mutableMapOf(), IllegalArgumentException("is running"))
        } else {
            session.callback = callback
            session.running = true
            val count = url.size
            url.forEach { dest: String ->
                val progressListener = PingProgressListener(session, count)
                // testType is fixed to HTTPS just above, so each dest gets an HttpsPingTask; each
                // PingProgressListener is given the total count.
                val task = when (testType) {
                    TestType.ICMP -> IcmpPingTask(dest, progressListener)
                    else -> HttpsPingTask(dest, progressListener)
                }
                session.pingTasks.add(task)
            }
            session.pingTasks.forEach {
                runSynced(it, "Ping:${it.url}")
            }
            // session.timeoutTask runs on the main thread 3000 ms after all ping tasks are
            // dispatched.
            mainHandler.postDelayed(session.timeoutTask, 3000)
        }
        return session
    }

    @JvmStatic
    fun startSpeedTest(cypherSet: Set<String>, listener: ResultCallback): PingSession? {
        if (cypherSet.isEmpty()) {
            listener.onResult(mutableMapOf(), IllegalArgumentException("empty request"))
            return null
        }
        val session = PingSession()
        if (session.running) {
            listener.onResult(mutableMapOf(), null)
            log(Log.ERROR, "udp", "is running,skipping double request")
        } else {
            cypherSet.forEach {
                try {
                    val parts = it.split(":")
                    val host = InetAddress.getByName(parts[0])
                    val port = parts[1].toInt()
                    val endpoint = HostEndpoint(host, port)
                    session.tasks.add(endpoint)
                    // The RTT list is created only the first time an endpoint is seen.
                    if (!session.taskRtts.containsKey(endpoint)) {
                        session.taskRtts[endpoint] = ArrayList(session.packetsPerTask)
                    }
                } catch (e: Exception) {
                    log(Log.ERROR, "udp", "IllegalArgument", it, e)
                }
            }
            // The session starts only if at least one entry parsed; runSynced then runs a
            // PingWriteTask and startTime records elapsedRealtime.
            if (!session.tasks.isNullOrEmpty()) {
                session.listener = listener
                session.running = true
                session.startTime = SystemClock.elapsedRealtime()
                runSynced(PingWriteTask(session), "STT-Write")
                log(Log.ERROR, "udp", "start test", session.tasks)
            } else {
                // If every entry failed to parse, the listener gets an empty map with no error.
                listener.onResult(mutableMapOf(), null)
                log(Log.ERROR, "udp", "no data to test")
            }
        }
        return session
    }

    @JvmStatic
    fun log(level: Int, vararg objects: Any?) {
        config.logger?.log(level, *objects)
    }

    @JvmStatic
    fun runSynced(runnable: Runnable, taskName: String) {
        val executor = config.syncExecutor
        if (executor == null) {
            log(Log.DEBUG, "sync: new Thread")
            Thread(runnable, taskName).start()
        } else {
            log(Log.DEBUG, "sync: in $executor")
            executor.execute(runnable, taskName)
        }
    }

    @JvmStatic
    fun runOnMain(runnable: Runnable) {
        mainHandler.post(runnable)
    }
}
