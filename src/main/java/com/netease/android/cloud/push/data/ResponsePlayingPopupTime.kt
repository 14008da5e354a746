package com.netease.android.cloud.push.data

import org.json.JSONObject

/** A push asking the game to pop up a web page at the given url. */
class ResponsePlayingPopupTime : Response() {
    var url: String? = null

    override fun fromJson(json: JSONObject): ResponsePlayingPopupTime {
        super.fromJson(json)
        url = json.optJSONObject("data")?.optString("url", null)
        return this
    }

    /** Without a url there is nothing to show. */
    fun isInValidData(): Boolean = url.isNullOrEmpty()
}
