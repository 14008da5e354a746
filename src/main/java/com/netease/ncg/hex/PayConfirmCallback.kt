package com.netease.ncg.hex

import com.netease.android.cloudgame.plugin.pay.dialog.RechargeDialog

/**
 * Callbacks the confirm dialog gives back to the recharge dialog. Kind 0: the order is paid, so the
 * recharge dialog reports success and closes. Kind 1: the recharge dialog just closes.
 */
class PayConfirmCallback(private val kind: Int, private val dialog: RechargeDialog) : DismissCallback {
    override fun call() {
        if (kind == 0) {
            dialog.paySuccess = true
            dialog.successCallback?.call()
        }
        dialog.dismiss()
    }
}
