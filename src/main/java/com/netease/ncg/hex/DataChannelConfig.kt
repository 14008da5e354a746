package com.netease.ncg.hex

/** Where the data channel connects, and how often it retries and how long it waits for a ping. */
data class DataChannelConfig(
    val host: String?,
    val port: Int,
    val path: String?,
    val token: String?,
    val retryCount: Int,
    val pingTimeoutMs: Long
)
