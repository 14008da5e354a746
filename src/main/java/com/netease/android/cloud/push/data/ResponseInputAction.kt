/*
 * Reads a single count from a push message's data object after the base parse; an absent data
 * object or key leaves it 0.
 */
package com.netease.android.cloud.push.data

import org.json.JSONObject

class ResponseInputAction : Response() {
    var count: Long = 0

    override fun fromJson(json: JSONObject): ResponseInputAction {
        super.fromJson(json)
        val data = json.optJSONObject("data")
        if (data != null) {
            count = data.optLong("count", 0)
        }

        return this
    }
}
