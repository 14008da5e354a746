/*
 * Parses a live room member count push: the room id and the members_num value from the data
 * object.
 */
package com.netease.android.cloud.push.data

import org.json.JSONObject

class ResponseLiveMembersNum : Response() {
    var roomId: String? = null
    var total = 0

    override fun fromJson(json: JSONObject): Response {
        val data = json.optJSONObject("data")
        if (data != null) {
            roomId = data.optString("room_id", "")
            // Stays 0 when the key or the data object is missing.
            total = data.optInt("members_num", 0)
        }

        return this
    }
}
