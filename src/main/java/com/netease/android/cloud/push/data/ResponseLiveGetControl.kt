/*
 * Holds the grant of live control parsed from a push: gateway url, ticket and its lifetime, frame
 * size, room id and multi-control flag. The ticket's validity window is measured from when the
 * object was created, not from when fromJson ran.
 */
package com.netease.android.cloud.push.data

import org.json.JSONObject

class ResponseLiveGetControl : Response() {
    /** 网关地址 */
    var gatewayUrl: String? = null
    /** 控制口令 */
    var liveTicket: String? = null
    /** 口令有效期，为秒数 */
    var ticketValidSeconds: Long = 0

    /** 画面宽 */
    var width: Int? = null
    /** 画面高 */
    var height: Int? = null

    /** 房间号 */
    var roomId: String? = null
    /** 多人控制 */
    var multiControlFlag: Int = 0

    /**
     * Set once at construction and never refreshed by fromJson.
     */
    var now: Long = System.currentTimeMillis()

    /**
     * Check if ticket is valid
     */
    fun isValidTicket(): Boolean {
        // With a 60 second lifetime, this is true until 60000 ms after construction; with data
        // absent the lifetime stays 0, so this returns false.
        return System.currentTimeMillis() - now < ticketValidSeconds * 1000
    }

    override fun fromJson(json: JSONObject): Response {
        val data = json.optJSONObject("data")
        if (data != null) {
            gatewayUrl = data.optString("gateway_url", "")
            liveTicket = data.optString("live_ticket", "")
            // A missing key means a 60 second lifetime.
            ticketValidSeconds = data.optLong("ticket_valid_seconds", 60)
            width = data.optInt("width", 0)
            height = data.optInt("height", 0)
            roomId = data.optString("room_id", "")
            multiControlFlag = data.optInt("multi_control_flag", 0)
        }

        return this
    }
}
