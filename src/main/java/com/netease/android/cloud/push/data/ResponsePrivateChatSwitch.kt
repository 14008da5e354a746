/*
 * Parses a private-chat switch push. isOn is true by default and stays true when "data" or is_on
 * is missing.
 */
package com.netease.android.cloud.push.data

import org.json.JSONObject

class ResponsePrivateChatSwitch : Response() {
    var isOn = true

    override fun fromJson(json: JSONObject): ResponsePrivateChatSwitch {
        super.fromJson(json)
        json.optJSONObject("data")?.let {
            isOn = it.optBoolean("is_on", true)
        }
        return this
    }
}
