/*
 * Reads follower_count, user_id and user_relation from "data". Missing values give 0, an empty
 * string and 4.
 */
package com.netease.android.cloud.push.data

import org.json.JSONObject

class ResponseUserFollow : Response() {
    var userId: String = ""
    var totalFans: Int = 0
    var relation: Int = 4

    override fun fromJson(json: JSONObject): Response {
        json.optJSONObject("data")?.apply {
            totalFans = optInt("follower_count")
            userId = optString("user_id")
            relation = optInt("user_relation", 4)
        }
        return this
    }
}
