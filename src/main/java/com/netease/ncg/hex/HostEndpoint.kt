/*
 * Pairs an InetAddress with a port as a value key. Two endpoints are equal when both match, the
 * hash is 31 times the address hash plus the port, and the text form is host:port.
 */
package com.netease.ncg.hex

import java.net.InetAddress

class HostEndpoint(
    val address: InetAddress,
    val port: Int
) {

    // Equality based on address and port
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HostEndpoint) return false
        return address == other.address && port == other.port
    }

    override fun hashCode(): Int {
        var result = address.hashCode()
        result = 31 * result + port
        return result
    }

    override fun toString(): String {
        return "${address.hostAddress}:$port"
    }
}
