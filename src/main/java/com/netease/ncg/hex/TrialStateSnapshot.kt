package com.netease.ncg.hex

/**
 * What the game confirm dialog showed when the user chose not to be reminded: prices, free window and
 * trial kind. The dialog writes it under one set of names, the check reads it under another (x, y,
 * startTime, endTime, daily, limit).
 */
class TrialStateSnapshot {
    var originalCoinCost: Int = 0
    var coinCost: Int = 0
    var freeStartTime: Long = 0L
    var freeEndTime: Long = 0L
    var isDaily: Boolean = false
    var isLimit: Boolean = false

    val x: Int
        get() = originalCoinCost
    val y: Int
        get() = coinCost
    val startTime: Long
        get() = freeStartTime
    val endTime: Long
        get() = freeEndTime
    val daily: Boolean
        get() = isDaily
    val limit: Boolean
        get() = isLimit
}
