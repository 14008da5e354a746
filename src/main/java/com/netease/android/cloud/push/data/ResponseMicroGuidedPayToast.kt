/*
 * Parses the base fields, then fills a guided-pay toast from "data": the message, button,
 * highlight and coupon texts, the pay and guided type codes, and a display duration.
 */
package com.netease.android.cloud.push.data

import com.netease.android.cloudgame.utils.optStringWithDefault
import org.json.JSONObject

class ResponseMicroGuidedPayToast : Response() {
    /**
     * These are the codes that payType and guidedType are compared against. A value of -1 in those
     * fields means the push gave no value or had no "data".
     */
    companion object {
        const val PAY_TYPE_TIME = 0
        const val PAY_TYPE_VIP = 1
        const val GUIDED_TYPE_FREE_TIME = 1
        const val GUIDED_TYPE_VIP= 2
        const val GUIDED_TYPE_PAY_TIME = 3
    }
    var msg: String? = null
    var payType = -1
    var btnText: String? = null
    var highLightText: String? = null
    var discountText: String? = null
    var guidedType = -1
    /**
     * This is the display duration. It is 5000 by default and stays 5000 when "duration" is absent
     * from the data.
     */
    var duration = 5000

    override fun fromJson(json: JSONObject): Response {
        super.fromJson(json)
        json.optJSONObject("data")?.let {
            msg = it.optStringWithDefault("msg")
            payType = it.optInt("pay_type", -1)
            btnText = it.optStringWithDefault("btn")
            highLightText = it.optStringWithDefault("high_light")
            discountText = it.optStringWithDefault("coupons")
            guidedType = it.optInt("guided_type", -1)
            duration = it.optInt("duration", 5000)
        }
        return this
    }

}
