/*
 * Holds one test's result; defaults mean 3000 ms ping, full loss.
 */
package com.netease.ncg.hex

data class NetworkTestResult(
    val url: String,
    var ping: Long = 3 * 1000L,
    var lostRate: Float = 1F,
    val bps: Long = 0
)
