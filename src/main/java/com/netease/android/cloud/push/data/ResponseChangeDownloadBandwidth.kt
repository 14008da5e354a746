/*
 * Reads the download bandwidth rate and its adjusted rate from a push message's data object, then
 * runs the base parse.
 */
package com.netease.android.cloud.push.data

import org.json.JSONObject

internal class ResponseChangeDownloadBandwidth : Response() {
    var downloadBandwidthRate: Int = 0
    var adjustDownloadBandwidthRate: Int = 0

    override fun fromJson(json: JSONObject): Response {
        val data = json.optJSONObject("data")
        if (data != null) {
            downloadBandwidthRate = data.optInt("download_bandwidth_rate", 0)
            adjustDownloadBandwidthRate = data.optInt("after_adjustment_download_rate", 0)
        }
        // The data fields are set before the base parse runs, and the caller gets whatever the
        // base parse returns.
        val response = super.fromJson(json)

        return response
    }
}
