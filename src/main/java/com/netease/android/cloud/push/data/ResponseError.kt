package com.netease.android.cloud.push.data

import org.json.JSONObject

/**
 * The push server refused a request: the request's id, an error code and its message.
 */
class ResponseError : Response() {
    @JvmField
    var id: String? = null

    @JvmField
    var code: Int = 0

    @JvmField
    var msg: String? = null

    override fun fromJson(json: JSONObject): ResponseError {
        id = json.optString("id")
        json.optJSONObject("data")?.let {
            code = it.optInt("code")
            msg = it.optString("msg")
        }
        return this
    }
}
