package com.netease.android.cloud.push.data

import org.json.JSONObject

/**
 * The account's place in a queue changed: data holds the new place.
 */
class ResponseQueueStatus : Response() {
    var dataQueueStatus: DataQueueStatus? = null

    override fun fromJson(json: JSONObject): ResponseQueueStatus {
        dataQueueStatus = json.optJSONObject("data")?.let { DataQueueStatus().fromJson(it) }
        return this
    }
}
