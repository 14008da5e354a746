package com.netease.ncg.hex

import com.google.gson.annotations.SerializedName

/** An order the server created for one recharge: its id, where to pay it, and the pay channel it was made for. */
class PayOrder {
    @SerializedName("order_id")
    var orderId: String? = null

    @SerializedName("pay_url")
    var payUrl: String? = null

    @SerializedName("detail")
    var detail: Detail? = null

    class Detail {
        @SerializedName("pay_channel")
        var payChannel: String? = null
    }
}
