/*
 * Parses a microphone invite push naming the room and the invited user ids, both taken from the
 * data object.
 */
package com.netease.android.cloud.push.data

import org.json.JSONObject

internal class ResponseInviteMicrophoneUsers : Response() {
    var roomId: String? = null
    var invited: MutableList<String>? = null

    override fun fromJson(json: JSONObject): Response {
        val data = json.optJSONObject("data")
        if (data != null) {
            roomId = data.optString("room_id", "")
            val array = data.optJSONArray("invited")
            if (array != null) {
                // Builds the list index by index, so its length matches the array; a missing array
                // leaves invited null.
                invited = MutableList(array.length()) { array.optString(it) }
            }
        }
        return this
    }
}
