/*
 * Starts payment once the order request succeeds, choosing the path by the pay channel. An empty
 * order id only shows a toast. Web-pay channels work only for Wechat and WechatWeb, and only if
 * the app package checked by getPackageInfo is installed. In that case an encoded redirect back to
 * the web pay page is added to payUrl and GamePayActivity opens with a PayConfirmListener. Every
 * other channel goes through the pay service with a PayResultCallback3.
 */
package com.netease.ncg.hex

import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.gaming.GamePayActivity
import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.plugin.pay.R
import com.netease.android.cloudgame.plugin.pay.dialog.PayConfirmDialog
import java.net.URLEncoder
import kotlin.jvm.internal.Ref

class PayOrderCallback<T>(val dialog: PayConfirmDialog, val payType: PayChannel) : SimpleHttp.SuccessCallback<T> {
    override fun onSuccess(response: T) {
        // The cast throws ClassCastException if the request was not typed to return PayOrder.
        val order = response as PayOrder
        val orderId = order.orderId
        if (orderId.isNullOrEmpty()) {
            EnhanceUtils.showToast(R.string.common_data_wrong_tips)
        } else if (payType.useWebPay) {
            if (payType != PayChannel.Wechat && payType != PayChannel.WechatWeb) {
                EnhanceUtils.showToast(R.string.pay_type_not_support)
            } else {
                val context = CGApp.getApplication()
                var installed = false
                // getPackageInfo throws when the package is missing, so installed stays false.
                try {
                    context.packageManager.getPackageInfo("com.tencent.mm", 0)
                    installed = true
                } catch (e: Exception) {
                }
                if (!installed) {
                    EnhanceUtils.showToast(R.string.gaming_weixinpay_weixin_not_install)
                } else {
                    var redirectUrl = String.format(CGService.env.webBaseUrl + "/#/pay?order=%s&type=%s", order.orderId, "wx")
                    XLogHelper.info("PayConfirmDialog", "redirect_url: $redirectUrl")
                    try {
                        // Encoding keeps the redirect's own '?', '&' and '#' from being read as
                        // parameters of payUrl. For example, its "&type=wx" would otherwise become
                        // a second top-level parameter. If encoding fails, the raw URL is
                        // appended.
                        redirectUrl = URLEncoder.encode(redirectUrl, "UTF-8")
                    } catch (e: Exception) {
                        XLogHelper.error("PayConfirmDialog", e)
                    }
                    val url = order.payUrl + "&redirect_url=" + redirectUrl
                    XLogHelper.info("PayConfirmDialog", "url: $url")
                    // This flag starts false and goes to PayConfirmListener together with the
                    // dialog and the order.
                    val ref = Ref.BooleanRef()
                    ref.element = false
                    GamePayActivity.startPay(dialog.activityContext, CGService.env.webBaseUrl, url, PayConfirmListener(dialog, ref, order))
                }
            }
        } else {
            ReporterHolder.payService().pay(dialog.activityContext, payType.type, order.payUrl, PayResultCallback3(dialog, order))
        }
    }
}
