package com.netease.android.cloud.push.data

import org.json.JSONObject

/**
 * The queue is done: data holds the ticket to enter the game with.
 */
class ResponseQueueSuccess : DataTicket() {
    var ticket: DataTicket? = null

    override fun fromJson(json: JSONObject): ResponseQueueSuccess {
        json.optJSONObject("data")?.let {
            super.fromJson(it)
            ticket = this
        }
        return this
    }
}
