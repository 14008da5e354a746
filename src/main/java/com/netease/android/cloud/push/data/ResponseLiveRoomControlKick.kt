/*
 * Takes the room id from the data object of a live room control kick push; missing data leaves it
 * null.
 */
package com.netease.android.cloud.push.data

import org.json.JSONObject

class ResponseLiveRoomControlKick : Response() {
    var roomId: String? = null

    override fun fromJson(json: JSONObject): Response {
        val data = json.optJSONObject("data")
        if (data != null) {
            roomId = data.optString("room_id", "")
        }

        return this
    }
}
