/*
 * Parses a group chat switch push into its on flag and tid, after the base fields are read.
 */
package com.netease.android.cloud.push.data

import org.json.JSONObject

class ResponseGroupChatSwitch : Response() {
    /**
     * Defaults to on, both before parsing and when data lacks is_on.
     */
    var isOn = true
    var tid: String? = null

    override fun fromJson(json: JSONObject): ResponseGroupChatSwitch {
        super.fromJson(json)
        val data = json.optJSONObject("data")
        if (data != null) {
            isOn = data.optBoolean("is_on", true)
            tid = data.optString("tid", "")
        }

        return this
    }
}
