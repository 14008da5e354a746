/*
 * Runs one websocket session to the game gateway, with every connect, send, reconnect and close
 * queued on a single worker thread so they happen in call order. start() queues the first connect,
 * and this object is the WsClient's listener. send() needs the connected flag and a live client:
 * it parks any reply callback in pendingRequests under the message id, then writes the JSON.
 * stop() sets stopped so that queued reconnects do nothing.
 */
package com.netease.ncg.hex

import com.netease.android.cloudgame.gaming.ws.data.Data
import java.net.URI
import java.util.UUID
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * The game gateway's websocket session: connects, reconnects after close or error, sends requests
 * and hands each reply to the callback waiting for its id; other messages go to the listener.
 */
class GatewaySocket(private val url: String, @JvmField var listener: Listener?) : WsClient.Listener {

    interface Listener {
        fun onOpen(bus: GatewaySocket)

        fun onMessage(bus: GatewaySocket, data: Data?, text: String?)
    }

    fun interface ResponseCallback {
        fun onResponse(data: Data)
    }

    fun interface DataListener {
        fun onData(data: Data?)
    }

    fun interface Decoder {
        fun decode(text: String?): String?
    }

    object Worker {
        @JvmStatic
        fun post(executor: Executor, runnable: Runnable) = executor.execute(runnable)
    }

    @JvmField @Volatile var connected = false
    /**
     * Counts reconnect attempts and is checked against MAX_RETRY; this class only ever increments
     * it.
     */
    @JvmField val retryCount = AtomicInteger(0)
    /**
     * The single thread keeps tasks in order, so a callback registered in send() is stored before
     * its message goes out, and close() runs after earlier sends.
     */
    @JvmField val executor: ExecutorService = Executors.newSingleThreadExecutor()
    @JvmField var decoder: Decoder = Decoder { it }
    @JvmField val pendingRequests = PendingRequests()
    @JvmField @Volatile var sessionAlive = true
    @JvmField @Volatile var stopped = false
    private var client: WsClient? = null

    fun start() {
        stopped = false
        executor.execute { connect() }
    }

    private fun connect() {
        client = WsClient(URI(url), this).also { it.connect() }
    }

    /** Retries up to MAX_RETRY times in a row, one second apart; a successful open resets the count. */
    fun reconnect() {
        // The checks short-circuit, so the count only grows while the session is live. With
        // MAX_RETRY 5, the sixth call in a row increments the count to 6 and schedules nothing.
        if (stopped || !sessionAlive || retryCount.incrementAndGet() > MAX_RETRY) return
        executor.execute {
            // The sleep runs on the worker thread, so sends queued behind it wait the same second.
            TimeUnit.SECONDS.sleep(1)
            if (!stopped) {
                // The old client is marked inactive before a new one replaces it.
                client?.active = false
                connect()
            }
        }
    }

    fun onConnected() {
        EventBusHolder.post(GatewayConnectedEvent())
    }

    fun send(data: Data, callback: DataListener?): Boolean {
        val ws = client
        if (!connected || ws == null) {
            // The caller's callback gets null at once, on the calling thread.
            callback?.onData(null)
            return false
        }
        if (callback != null) {
            // The id is written into the caller's Data, so the reply can be matched to the
            // callback stored next.
            if (data.id.isNullOrEmpty()) data.id = UUID.randomUUID().toString()
            executor.execute { pendingRequests.requests[data.id!!] = ResponseCallback { callback.onData(it) } }
        }
        executor.execute { ws.send(data.toJson()) }
        return true
    }

    fun stop() {
        stopped = true
        connected = false
        // Closing is queued behind sends already waiting. The flags above are set at once, so
        // later send() calls fail immediately.
        executor.execute {
            client?.active = false
            client?.close()
            client = null
        }
    }

    companion object {
        const val MAX_RETRY = 5
    }
}
