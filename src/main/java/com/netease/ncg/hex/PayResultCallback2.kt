/*
 * Handles the order-status reply for the pay confirm dialog: it closes the loading dialog, logs
 * the order id and status, shows a toast that depends on the status, and reports the outcome. Only
 * "paid" counts as success, which dismisses the dialog and runs its callback.
 */
package com.netease.ncg.hex

import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.plugin.pay.R
import com.netease.android.cloudgame.plugin.pay.dialog.PayConfirmDialog

class PayResultCallback2(
    val payConfirmDialog: PayConfirmDialog,
    val orderInfo: PayOrder,
) : SimpleHttp.ResultCallback<OrderDetail> {
    override fun onResult(obj: OrderDetail) {
        val orderDetail = obj
        payConfirmDialog.loadingDialog?.dismiss()
        LogFormat.appendAndLog(LogFormat.newBuilderFrom("orderId:").append(orderDetail.orderId).append(" status:"), orderDetail.status, "PayConfirmDialog")
        val paySuccess = orderDetail.status == "paid"
        if (paySuccess) {
            payConfirmDialog.dismiss()
            EnhanceUtils.showSuccessToast(R.string.pay_success)
            payConfirmDialog.callback?.call()
        } else if (orderDetail.status == "fail") {
            EnhanceUtils.showErrorToast(R.string.pay_fail)
        } else if (orderDetail.status == "init") {
            EnhanceUtils.showErrorToast(R.string.pay_cancel_pay)
        }
        // On failure the raw status is sent as the reason; on success the reason is null.
        PayConfirmDialog.Companion.reportPayResult(
            payConfirmDialog,
            paySuccess,
            orderInfo.orderId,
            orderInfo.detail?.payChannel,
            if (paySuccess) null else orderDetail.status
        )
    }
}
