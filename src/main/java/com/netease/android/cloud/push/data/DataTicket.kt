/*
 * Holds a queue ticket read from a push payload and counts down how long it stays usable. fromJson
 * fills the fields and resets receivedAt, so the countdown starts when the payload is parsed, not
 * when the object was built. isValidTicket needs both a game code and time left.
 */
package com.netease.android.cloud.push.data

import android.os.SystemClock
import org.json.JSONObject

/**
 * A queue ticket: the game may be entered within expireSeconds of receipt.
 */
open class DataTicket : Response() {
    var gameCode: String? = null
    var region: String? = null
    var pIndex: Int = 0
    var expireSeconds: Long = 0
    var notify: Boolean = false
    private var receivedAt = SystemClock.elapsedRealtime()

    val isValidTicket: Boolean
        get() = !gameCode.isNullOrEmpty() && timeSecondsLeft() > 0

    fun shouldNotify(): Boolean = notify

    /**
     * Uses elapsedRealtime, which keeps running in deep sleep and ignores wall-clock changes.
     * Integer division drops partial seconds, so expireSeconds 60 received 75 s ago gives max(0,
     * 60 - 75) = 0, and the ticket is then invalid.
     */
    fun timeSecondsLeft(): Long =
        maxOf(0L, expireSeconds - (SystemClock.elapsedRealtime() - receivedAt) / 1000)

    override fun fromJson(json: JSONObject): DataTicket {
        jsonString = json.toString()
        gameCode = json.optString("game_code", null)
        region = json.optString("region", null)
        pIndex = json.optInt("p_index", 0)
        expireSeconds = json.optLong("expire_seconds", 0)
        notify = json.optBoolean("notify", false)
        receivedAt = SystemClock.elapsedRealtime()
        return this
    }
}
