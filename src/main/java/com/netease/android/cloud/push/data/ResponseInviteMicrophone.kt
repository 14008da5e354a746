/*
 * Reads only the room id from the data object of a microphone invite push; without data it stays
 * null.
 */
package com.netease.android.cloud.push.data

import org.json.JSONObject

internal class ResponseInviteMicrophone : Response() {
    var roomId: String? = null

    override fun fromJson(json: JSONObject): Response {
        val data = json.optJSONObject("data")
        if (data != null) {
            roomId = data.optString("room_id", "")
        }

        return this
    }
}
