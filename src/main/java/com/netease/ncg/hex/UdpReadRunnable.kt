/*
 * Reads UDP echo replies for a PingSession on its own thread, matching each reply by the sequence
 * number in its first four bytes to a send time in sendTimes and by sender to an RTT list in
 * taskRtts. The loop ends when countSamples reaches the endpoint count times packetsPerTask or
 * running turns false, then calls owner.finish with null, or with the exception that stopped
 * reading.
 */
package com.netease.ncg.hex

import android.os.SystemClock
import java.net.DatagramPacket
import java.net.Inet6Address
import java.net.InetAddress

class UdpReadRunnable(val owner: PingSession) : Runnable {
    
    override fun run(): Unit {
        val buffer = ByteArray(4)
        val packet = DatagramPacket(buffer, 4)
        try {
            // With 3 endpoints and 4 packets per task, reading stops after 12 recorded replies;
            // receive blocks, so running is checked only between packets.
            while (PingSession.countSamples(owner) != owner.taskRtts.size * owner.packetsPerTask && owner.running) {
                owner.socket!!.receive(packet)
                val data = packet.data
                try {
                    // big-endian sequence number of the echoed packet
                    val sequence = (data[0].toInt() shl 24) or ((data[1].toInt() and 255) shl 16) or
                            ((data[2].toInt() and 255) shl 8) or (data[3].toInt() and 255)
                    // Replies with a sequence that was never sent are skipped.
                    val sendTime = owner.sendTimes[sequence]
                    if (sendTime != null) {
                        var address: InetAddress = packet.address
                        // turn an IPv4-compatible IPv6 address back into dotted IPv4 form
                        if (address is Inet6Address && address.isIPv4CompatibleAddress) {
                            val parts = Regex(":").split(address.hostAddress!!, 0).toTypedArray()
                            // For hostAddress 0:0:0:0:0:0:c0a8:101 the last two groups pad to
                            // c0a80101, and the byte pairs then parse to 192.168.1.1.
                            val hex = parts[parts.size - 2].padStart(4, '0') + parts[parts.size - 1].padStart(4, '0')
                            val builder = StringBuilder()
                            var start = 0
                            while (start < hex.length) {
                                val end = start + 2
                                builder.append(Integer.parseInt(hex.substring(start, end), 16))
                                builder.append('.')
                                start = end
                            }
                            builder.deleteCharAt(builder.length - 1)
                            address = InetAddress.getByName(builder.toString())
                        }
                        val endpoint = HostEndpoint(address, packet.port)
                        // Replies from an address and port not in taskRtts are dropped.
                        val rtts = owner.taskRtts[endpoint]
                        if (rtts != null) {
                            val rtt = SystemClock.elapsedRealtime() - sendTime
                            rtts.add(rtt)
                            NetworkDiagnostics.log(3, "udp", address, packet.port, sendTime, rtt)
                            // progress in percent, currently unused
                            PingSession.countSamples(owner) * 100 / (owner.taskRtts.size * owner.packetsPerTask)
                        }
                    }
                } catch (e: NumberFormatException) {
                    // Thrown only by the hex parsing; that reply is skipped and reading continues.
                    NetworkDiagnostics.log(6, "udp", "innerStartRead", e)
                }
            }
            NetworkDiagnostics.log(4, "udp", "happy ending")
            owner.finish(null)
        } catch (e: Exception) {
            NetworkDiagnostics.log(6, "udp", "read error", e)
            // Any other error, including a failed receive, ends reading and is passed to finish.
            owner.finish(e)
        }
        NetworkDiagnostics.log(4, "udp", "finish read thread")
    }
}
