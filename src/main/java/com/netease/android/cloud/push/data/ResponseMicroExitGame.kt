/*
 * Parses the base response fields first, then reads game_code from "data", passing null to
 * optStringOrDefault as the fallback.
 */
package com.netease.android.cloud.push.data

import com.netease.android.cloudgame.utils.optStringOrDefault
import org.json.JSONObject

class ResponseMicroExitGame : Response() {
    var gameCode: String? = null

    override fun fromJson(json: JSONObject): ResponseMicroExitGame {
        super.fromJson(json)
        json.optJSONObject("data")?.let {
            gameCode = it.optStringOrDefault("game_code", null)
        }
        return this
    }
}
