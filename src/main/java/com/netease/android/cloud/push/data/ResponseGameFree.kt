/*
 * Parses a free-game window push: the game code plus the current, begin and end times from the
 * data object, after the base fields.
 */
package com.netease.android.cloud.push.data

import org.json.JSONObject

class ResponseGameFree : Response() {

    var gameCode: String? = null
    var currentTime: Long = 0
    var beginTime: Long = 0
    var endTime: Long = 0

    override fun fromJson(json: JSONObject): ResponseGameFree {
        super.fromJson(json)
        val data = json.optJSONObject("data")
        if (data != null) {
            // The null fallback keeps gameCode null when the key is absent, unlike the
            // empty-string fallbacks elsewhere; the times fall back to 0.
            gameCode = data.optString("game_code", null)
            currentTime = data.optLong("current_time", 0)
            beginTime = data.optLong("begin_time", 0)
            endTime = data.optLong("end_time", 0)
        }

        return this
    }
}
