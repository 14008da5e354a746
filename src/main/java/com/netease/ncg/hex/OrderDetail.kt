package com.netease.ncg.hex

import com.google.gson.annotations.SerializedName

/**
 * An order's state as the server reports it: "paid", "fail" or "init" (not paid yet).
 */
class OrderDetail {
    @SerializedName("order_id")
    var orderId: String? = null

    @SerializedName("status")
    var status: String? = null
}
