/*
 * Opens a RechargeDialog for the given activity, passing index, action and both dismiss callbacks
 * through unchanged; init does nothing.
 */
package com.netease.ncg.hex

import android.app.Activity

import com.netease.android.cloudgame.plugin.pay.dialog.RechargeDialog

class PayPlugin : Plugin(), PayService {
    override fun showRechargeDialog(
            activity: Activity,
            action: String?,
            listener: DismissCallback?,
            listenerFirst: DismissCallback?,
            index: Int?
    ) {
        RechargeDialog(activity, index, action, listener, listenerFirst).show()
    }

    override fun init() {

    }
}
