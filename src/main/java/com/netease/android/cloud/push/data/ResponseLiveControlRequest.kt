/*
 * Parses a live control request push: the room id and the requesting user's id and name from the
 * data object.
 */
package com.netease.android.cloud.push.data

import org.json.JSONObject

class ResponseLiveControlRequest : Response() {
    var roomId: String? = null
    var requestUserId: String? = null
    var requestUserName: String? = null

    override fun fromJson(json: JSONObject): Response {
        val data = json.optJSONObject("data")
        // Missing keys give empty strings, while a missing data object leaves all three fields
        // null.
        if (data != null) {
            requestUserId = data.optString("request_user_id", "")
            requestUserName = data.optString("request_user_name", "")
            roomId = data.optString("room_id", "")
        }

        return this
    }
}
