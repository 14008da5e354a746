/*
 * Parses the current live room push: room id, host id, name and avatar url, plus uid and live
 * token, all as strings from the data object.
 */
package com.netease.android.cloud.push.data

import org.json.JSONObject

public class ResponseLiveCurrentLiveRoom : Response() {
    var roomId: String? = null
    var hostUserId: String? = null
    var hostUserName: String? = null
    var hostAvatarImageUrl: String? = null
    var uid: String? = null
    var liveToken: String? = null

    override fun fromJson(json: JSONObject): Response {
        val data = json.optJSONObject("data")
        // Each key falls back to an empty string, so once a data object is present, none of these
        // six fields is null.
        if (data != null) {
            roomId = data.optString("room_id", "")
            hostUserId = data.optString("host_user_id", "")
            hostUserName = data.optString("host_user_name", "")
            hostAvatarImageUrl = data.optString("host_avatar_image_url", "")
            uid = data.optString("uid", "")
            liveToken = data.optString("live_token", "")
        }

        return this
    }
}
