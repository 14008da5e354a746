/*
 * Fills block state from a push message, reading the blocker id and block flag out of its data
 * object after the base fields.
 */
package com.netease.android.cloud.push.data

import org.json.JSONObject

class ResponseBlockOp : Response() {
    var blockerId: String? = null
    var isBlock: Boolean = false

    override fun fromJson(json: JSONObject): ResponseBlockOp {
        super.fromJson(json)
        val data = json.optJSONObject("data")
        // Without a data object, both fields keep their defaults.
        if (data != null) {
            blockerId = data.optString("blocker_id", "")
            isBlock = data.optBoolean("is_block", false)
        }

        return this
    }
}
