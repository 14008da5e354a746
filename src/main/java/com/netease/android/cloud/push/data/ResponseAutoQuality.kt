package com.netease.android.cloud.push.data

import org.json.JSONObject

/**
 * The server offers automatic video quality; quality is the one it would pick.
 */
class ResponseAutoQuality : Response() {
    var quality: String? = null

    override fun fromJson(json: JSONObject): Response {
        quality = json.optJSONObject("data")?.optString("quality")
        return this
    }
}
