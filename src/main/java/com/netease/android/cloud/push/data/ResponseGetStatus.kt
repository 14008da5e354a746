package com.netease.android.cloud.push.data

import org.json.JSONObject

/**
 * The account's status snapshot.
 */
class ResponseGetStatus : Response() {
    var ticket: DataTicket? = null

    override fun fromJson(json: JSONObject): ResponseGetStatus {
        json.optJSONObject("data")?.let {
            ticket = it.optJSONObject("ticket")?.let { t -> DataTicket().fromJson(t) }
        }
        return this
    }
}
