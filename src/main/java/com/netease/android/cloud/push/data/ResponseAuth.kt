package com.netease.android.cloud.push.data

import org.json.JSONObject

/**
 * Answer to the connection's sign-in: a pending ticket, or tips of one.
 */
class ResponseAuth : Response() {
    var ticket: DataTicket? = null
    var ticketTips: DataTicket? = null

    override fun fromJson(json: JSONObject): ResponseAuth {
        json.optJSONObject("data")?.let {
            ticket = it.optJSONObject("ticket")?.let { t -> DataTicket().fromJson(t) }
            ticketTips = it.optJSONObject("ticket_tips")?.let { t -> DataTicket().fromJson(t) }
        }
        return this
    }
}
