/*
 * Reports a host as reachable through InetAddress.isReachable with a three-second limit, returning
 * 0; an unreachable host throws IOException.
 */
package com.netease.ncg.hex

import java.io.IOException
import java.net.InetAddress

class IcmpPingTask(url: String, listener: ProgressListener) : PingTask(url, listener) {
    override fun probe(): Int {
        if (!InetAddress.getByName(url).isReachable(3000)) throw IOException("unreachable: $url")
        return 0
    }
}
