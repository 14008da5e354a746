package com.netease.ncg.hex

import android.os.SystemClock
import java.net.DatagramPacket
import java.net.DatagramSocket

/**
 * Opens the session's socket, starts the reader and sends packetsPerTask numbered packets to every
 * endpoint, pingIntervalMs apart. A reader that hears nothing for timeoutMs ends the test.
 */
class PingWriteTask(private val session: PingSession) : Runnable {
    override fun run() {
        try {
            val socket = DatagramSocket()
            socket.soTimeout = session.timeoutMs
            session.socket = socket
            NetworkDiagnostics.runSynced(UdpReadRunnable(session), "STT-Read")
            var sequence = 0
            repeat(session.packetsPerTask) {
                for (endpoint in session.tasks) {
                    if (!session.running) return
                    val seq = sequence++
                    val data = byteArrayOf((seq shr 24).toByte(), (seq shr 16).toByte(), (seq shr 8).toByte(), seq.toByte())
                    session.sendTimes[seq] = SystemClock.elapsedRealtime()
                    socket.send(DatagramPacket(data, data.size, endpoint.address, endpoint.port))
                }
                Thread.sleep(session.pingIntervalMs.toLong())
            }
        } catch (e: Exception) {
            NetworkDiagnostics.log(6, "udp", "write error", e)
            session.finish(e)
        }
    }
}
