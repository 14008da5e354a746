/*
 * Parses a friend's open-live push into room id, title and content, after the base fields are
 * read.
 */
package com.netease.android.cloud.push.data

import org.json.JSONObject

class ResponseFriendOpenLive : Response() {
    var roomId: String? = null
    var title: String? = null
    var content: String? = null

    override fun fromJson(json: JSONObject): ResponseFriendOpenLive {
        super.fromJson(json)
        val data = json.optJSONObject("data")
        // Missing keys inside data become empty strings, while a missing data object leaves all
        // three fields null.
        if (data != null) {
            roomId = data.optString("room_id", "")
            title = data.optString("title", "")
            content = data.optString("content", "")
        }

        return this
    }
}
