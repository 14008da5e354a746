/*
 * Parses a live chat room switch push into the room id and an open flag read from the data
 * object's is_on key.
 */
package com.netease.android.cloud.push.data

import org.json.JSONObject

class ResponseLiveChatRoomSwitch : Response() {
    var roomId: String? = null
    /**
     * Stays true when data or is_on is missing.
     */
    var open = true

    override fun fromJson(json: JSONObject): Response {
        val data = json.optJSONObject("data")
        if (data != null) {
            roomId = data.optString("room_id", "")
            open = data.optBoolean("is_on", true)
        }

        return this
    }
}
