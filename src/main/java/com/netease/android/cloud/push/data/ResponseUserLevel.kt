/*
 * Parses the base fields, then reads level from "data". When the key or the object is missing, the
 * level stays 0.
 */
package com.netease.android.cloud.push.data

import org.json.JSONObject

class ResponseUserLevel : Response() {

    var userLevel: Int = 0

    override fun fromJson(json: JSONObject): Response {
        super.fromJson(json)

        json.optJSONObject("data")?.let {
            userLevel = it.optInt("level", 0)
        }
        return this
    }
}
