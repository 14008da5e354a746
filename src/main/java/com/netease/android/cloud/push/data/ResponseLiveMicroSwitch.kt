/*
 * Parses a live microphone switch push into the room id and an open flag taken from the data
 * object's is_on key.
 */
package com.netease.android.cloud.push.data

import org.json.JSONObject

class ResponseLiveMicroSwitch : Response() {
    var roomId: String? = null
    /**
     * True unless is_on says otherwise.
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
