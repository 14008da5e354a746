package com.netease.ncg.hex

import android.app.Activity

/**
 * Pay plugin ("pay"): opens the recharge dialog, where every purchase goes through an order.
 * launchPay and openPayPage are the names other screens open it by.
 */
interface PayService {
    fun showRechargeDialog(
        activity: Activity,
        action: String?,
        listener: DismissCallback?,
        listenerFirst: DismissCallback?,
        index: Int?
    )

    fun launchPay(
        activity: Activity,
        action: String? = null,
        listener: DismissCallback? = null,
        listenerFirst: DismissCallback? = null,
        index: Int? = null
    ) = showRechargeDialog(activity, action, listener, listenerFirst, index)

    fun openPayPage(activity: Activity) = launchPay(activity)
}
