/*
 * Parses the base fields, then copies every key of "data" into changedConfig with its raw JSON
 * value, so nested values stay JSON objects or arrays. The map is only ever added to.
 */
package com.netease.android.cloud.push.data

import org.json.JSONObject

class ResponseUserConfigUpdate : Response() {
    val changedConfig = HashMap<String, Any>()

    override fun fromJson(json: JSONObject): ResponseUserConfigUpdate {
        super.fromJson(json)
        json.optJSONObject("data")?.also {
            val keys = it.keys()
            keys?.apply {
                while (hasNext()) {
                    val key = next()
                    changedConfig[key] = it[key]
                }
            }
        }
        return this
    }
}
