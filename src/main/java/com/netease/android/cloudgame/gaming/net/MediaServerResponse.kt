package com.netease.android.cloudgame.gaming.net

import com.google.gson.annotations.SerializedName
import com.netease.ncg.hex.NetworkTestResult

/**
 * One media server region the game can run in: how to test it (https ping or udp to each ip), what
 * the game needs from the network, and what the tests measured.
 */
class MediaServerResponse {
    @SerializedName("region")
    var region: String? = null

    @SerializedName("ping_url")
    var pingUrl: String? = null

    @SerializedName("udp_ip")
    var udpIp: List<String>? = null

    @SerializedName("udp_port")
    var udpPort: String? = null

    /** "udp" or "ping". */
    @SerializedName("network_test_method")
    var networkTestMethod: String? = null

    /** Most latency a game allows, in ms; 0 means no limit. */
    @SerializedName("latency_required")
    var latencyRequired: Int = 0

    @SerializedName("latency_recommended")
    var latencyRecommended: Int = 0

    /** Most packet loss a game allows, in percent. */
    @SerializedName("packet_loss_required")
    var packetLossRequired: Float = 0f

    @SerializedName("packet_loss_recommended")
    var packetLossRecommended: Float = 0f

    /** Bandwidth a game needs, in Mbps. */
    @SerializedName("bandwidth_required")
    var bandwidthRequired: Float = 0f

    @SerializedName("bandwidth_recommended")
    var bandwidthRecommended: Float = 0f

    /** Measured latency, in ms; unmeasured counts as 3 s. */
    var latencyMs: Long = 3000L

    /** Latency and loss of the best udp address, as the user sees them. */
    var latencyForUser: Long = 3000L
    var pckLossForUser: Float = 1f

    /** Score of the best udp address: higher is better. */
    var maxScore: Float = 0f
    private var maxScoreIndex = -1

    fun isUdpTest(): Boolean = "udp" == networkTestMethod

    fun latencyPass(): Boolean = latencyRequired <= 0 || latencyMs <= latencyRequired

    /** The network can carry the game from this region. */
    fun pass(): Boolean {
        if (!isUdpTest()) {
            return latencyPass()
        }
        val latencyOk = latencyRequired <= 0 || latencyForUser <= latencyRequired
        return latencyOk && pckLossForUser * 100 <= packetLossRequired
    }

    /** Index in udpIp of the best address, -1 before a udp test. */
    fun getMaxScoreIndex(): Int = maxScoreIndex

    /**
     * Takes the udp results for this region's "ip:port" addresses and keeps the best one. False
     * when none of them was measured.
     */
    fun updateUdpRet(data: Map<String, NetworkTestResult>): Boolean {
        val ips = udpIp ?: return false
        var found = false
        ips.forEachIndexed { index, ip ->
            val result = data["$ip:$udpPort"] ?: return@forEachIndexed
            val score = maxOf(0f, 1000f - result.ping - result.lostRate * 1000f)
            if (!found || score > maxScore) {
                found = true
                maxScore = score
                maxScoreIndex = index
                latencyForUser = result.ping
                pckLossForUser = result.lostRate
                latencyMs = result.ping
            }
        }
        return found
    }
}
