package com.netease.ncg.hex

import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.plugin.pay.dialog.PayConfirmDialog

/**
 * The order state could not be read: the loading dialog closes, the server message is shown and
 * the payment is reported as not confirmed.
 */
class OrderStatusErrorCallback(private val dialog: PayConfirmDialog, private val order: PayOrder) : SimpleHttp.FailCallback {
    override fun onFail(code: Int, msg: String?) {
        dialog.loadingDialog?.dismiss()
        XLogHelper.errorTagged("PayConfirmDialog", "order ${order.orderId} errCode $code, errMsg $msg")
        EnhanceUtils.showErrorToastText(msg)
        PayConfirmDialog.reportPayResult(dialog, false, order.orderId, order.detail?.payChannel, msg)
    }
}
