/*
 * Describes one recharge package as Gson maps it from JSON, with each property bound to a
 * snake_case key by SerializedName. Because the class has a no-argument constructor, a key missing
 * from the JSON leaves its property at the Kotlin default of zero, false or null. Two nested types
 * hold an optional UnionPay QR code and an applied user coupon. priceStr and originPriceStr turn
 * the two Double prices into display strings on first read.
 */
package com.netease.android.cloudgame.plugin.export.data

import com.google.gson.annotations.SerializedName
import com.netease.android.cloudgame.utils.format
import kotlin.LazyThreadSafetyMode

/**
 * 套餐信息
 */
class RechargeInfo {
    @SerializedName("micro_goods_content")
    var microGoodsContent: Double = 0.0

    @SerializedName("channel")
    var channel: String? = null

    @SerializedName("coins")
    var coins: Int = 0

    @SerializedName("coins_given")
    var coinsGiven: Int = 0

    @SerializedName("daily_price")
    var dailyPrice: String? = null

    @SerializedName("day_of_week")
    var dayOfWeek: Int = 0

    @SerializedName("days")
    var days: Long = 0L

    @SerializedName("end_time")
    var endTime: String? = null

    @SerializedName("mobile_vip_type")
    var mobileVipType: Int = 0

    @SerializedName("name")
    var name: String? = null

    @SerializedName("need_preferential_price_first")
    var needPreferentialPriceFirst: Boolean = false

    @SerializedName("original_price")
    var originalPrice: Double = 0.0

    @SerializedName("preferential_price")
    var preferentialPrice: Double = 0.0

    @SerializedName("need_original_price")
    var needOriginalPrice: Boolean = false

    @SerializedName("preferential_prompt")
    var preferentialPrompt: String? = null

    @SerializedName("micro_goods_preferential_prompt")
    var microGoodsPreferentialPrompt: String? = null

    @SerializedName("micro_goods_limit_once")
    var microGoodsLimitOnce: Boolean = false

    @SerializedName("rank")
    var rank: Int = 0

    @SerializedName("recharge_id")
    var rechargeId: String? = null

    @SerializedName("recharge_type")
    var rechargeType: String? = null

    @SerializedName("start_time")
    var startTime: String? = null

    @SerializedName("unionpay_qrcode")
    var unionPayQrCode: UnionPayQrCode? = null

    @SerializedName("user_coupon")
    var userCoupon: UserCoupon? = null

    @SerializedName("valid_time")
    var validTime: Long = 0L

    @SerializedName("vip_end_time")
    var vipEndTime: Long = 0L

    @SerializedName("micro_goods_img_url")
    var microGoodsImgUrl: String? = null

    @SerializedName("micro_goods_type")
    var microGoodsType: Int = 0

    /**
     * Computed once, on first access, without thread synchronisation. It keeps the
     * preferentialPrice value from that moment and does not follow later changes, so it should be
     * read from a single thread after the price is set.
     */
    val priceStr : String by lazy(LazyThreadSafetyMode.NONE) { preferentialPrice.format() }

    /**
     * Cached the same way as priceStr, but from originalPrice.
     */
    val originPriceStr : String by lazy(LazyThreadSafetyMode.NONE) { originalPrice.format() }

    /**
     * QR code payment details nested under the unionpay_qrcode key. The unionPayQrCode property is
     * null when the key is absent.
     */
    class UnionPayQrCode {
        @SerializedName("expires")
        var expireTime: Long = 0

        @SerializedName("qrcode")
        var qrcode: String? = null

        @SerializedName("time_left")
        var timeLeft: Long = 0

        @SerializedName("url")
        var url: String? = null

    }

    /**
     * The coupon applied to this package. Its prices stay as strings, unlike the Double prices on
     * RechargeInfo.
     */
    class UserCoupon {
        @SerializedName("after_price")
        var afterPrice: String? = null

        @SerializedName("name")
        var name: String? = null

        @SerializedName("reduce_price")
        var reducePrice: String? = null

        @SerializedName("user_coupon_id")
        var userCouponId: String? = null

    }
}
