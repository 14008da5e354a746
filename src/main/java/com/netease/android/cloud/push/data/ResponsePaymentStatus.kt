package com.netease.android.cloud.push.data

import com.netease.android.cloudgame.utils.optStringWithDefault
import org.json.JSONObject

/**
 * An order's payment state changed; status "paid" once it is paid.
 */
class ResponsePaymentStatus : Response() {
    var status: String? = null

    override fun fromJson(json: JSONObject): Response {
        super.fromJson(json)
        json.optJSONObject("data")?.let {
            status = it.optStringWithDefault("status")
        }
        return this
    }
}
