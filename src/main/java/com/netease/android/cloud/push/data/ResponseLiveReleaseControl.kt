/*
 * Parses a control release push: room id, user id, nickname and multi-control flag from the data
 * object.
 */
package com.netease.android.cloud.push.data

import org.json.JSONObject

class ResponseLiveReleaseControl : Response() {
    /** 房间号 */
    var roomId: String? = null

    /** 用户Id */
    var userId: String? = null

    /**  用户昵称 */
    var nickName: String? = null

    /**  多人控制 */
    var multiControlFlag: Int = 0

    override fun fromJson(json: JSONObject): Response {
        val data = json.optJSONObject("data")
        if (data != null) {
            // The one-argument optString returns an empty string for a missing key, matching the
            // explicit fallbacks in the other responses.
            roomId = data.optString("room_id")
            userId = data.optString("user_id")
            nickName = data.optString("nickname")
            multiControlFlag = data.optInt("multi_control_flag", 0)
        }

        return this
    }
}
