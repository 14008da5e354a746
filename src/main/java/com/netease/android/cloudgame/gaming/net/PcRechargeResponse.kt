package com.netease.android.cloudgame.gaming.net

import com.google.gson.annotations.SerializedName

/**
 * A coin recharge offer: the price in yuan, the coins and bonus coins it gives, and whether it is
 * the account's first recharge offer.
 */
class PcRechargeResponse {
    @SerializedName("price")
    var price: String? = null

    @SerializedName("coins")
    var coins: Int = 0

    @SerializedName("gift_coins")
    var giftCoins: Int = 0

    @SerializedName("first_charge")
    var firstCharge: Boolean = false

    /** The server's list of offers. */
    class PcRechargeArrayResponse : ArrayList<PcRechargeResponse>()
}
