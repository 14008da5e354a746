/*
 * Describes the payment channels the pay screen offers: a display name, a channel id, icons and an
 * optional SDK entry. A channel with no sdkEntry is treated as web pay. Each subclass keeps one
 * shared instance, and the outer companion exposes the two WeChat ones.
 */
package com.netease.ncg.hex

import androidx.annotation.DrawableRes
import com.netease.android.cloudgame.plugin.pay.R
import com.netease.android.cloudgame.utils.getStringById

abstract class PayChannel(
    val name: String,
    val channelName: String,
    @DrawableRes val iconRes: Int,
    // 如果需要调起第三方支付，非空
    val sdkEntry: String? = null,
    // 如果为 sdk支付 且未选中状态下得图标与选中的不相同，给出选中时的资源id
    @DrawableRes val selectedIconRes: Int? = 0
) {
    /**
     * Computed once at construction from sdkEntry; null and empty both count as web pay.
     */
    val isH5 = sdkEntry.isNullOrEmpty()
    /**
     * For example, "wechat" with no sdkEntry gives "wechat_h5", and "alipay" with "aliPay" gives
     * "alipay_sdk".
     */
    val payKey = channelName + if (isH5) "_h5" else "_sdk"
    val useWebPay get() = isH5
    val type get() = sdkEntry

    class AlipayH5PayChannel : PayChannel(
        getStringById(R.string.pay_ali_pay),
        "alipay",
        R.drawable.common_icon_payment_alipay_big,
        sdkEntry = "aliPay"
    ) {
        companion object {
            val instance = AlipayH5PayChannel()
        }
    }

    class WechatH5PayChannel : PayChannel(
        getStringById(R.string.pay_wx_pay),
        "wechat",
        R.drawable.common_icon_payment_wxpay_big
    ) {
        companion object {
            val instance = WechatH5PayChannel()
        }
    }

    class AlipaySdkPayChannel : PayChannel(
        getStringById(R.string.pay_ali_pay),
        "alipay",
        R.drawable.pay_icon_pay_alipay_unselected,
        sdkEntry = "aliPay",
        selectedIconRes = R.drawable.pay_icon_pay_alipay_selected
    ) {
        companion object {
            val instance = AlipaySdkPayChannel()
        }
    }

    class WechatSdkPayChannel : PayChannel(
        getStringById(R.string.pay_wx_pay),
        "wechat",
        R.drawable.pay_icon_pay_wechatpay_unselected,
        selectedIconRes = R.drawable.pay_icon_pay_wechatpay_selected
    ) {
        companion object {
            val instance = WechatSdkPayChannel()
        }
    }

    /**
     * Both getters return the shared subclass instances, not new objects.
     */
    companion object {
        val Wechat get() = WechatSdkPayChannel.instance
        val WechatWeb get() = WechatH5PayChannel.instance
    }
}
