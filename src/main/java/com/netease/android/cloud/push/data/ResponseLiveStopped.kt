/*
 * Reads room_id from "data". Without "data", roomId stays null; without the key, it becomes an
 * empty string.
 */
package com.netease.android.cloud.push.data

import org.json.JSONObject

class ResponseLiveStopped : Response() {
    var roomId: String? = null

    override fun fromJson(json: JSONObject): Response {
        json.optJSONObject("data")?.let {
            roomId = it.optString("room_id", "")
        }
        return this
    }

}
