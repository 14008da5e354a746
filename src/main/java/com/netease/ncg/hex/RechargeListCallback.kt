/*
 * Handles a recharge list response for a RechargeDialog: an empty list shows an error toast and
 * closes the dialog, otherwise the list is stored on the dialog and its tabs are built.
 */
package com.netease.ncg.hex

import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.plugin.export.data.RechargeInfo
import com.netease.android.cloudgame.plugin.pay.R
import com.netease.android.cloudgame.plugin.pay.dialog.RechargeDialog
import com.netease.android.cloudgame.utils.getStringById

class RechargeListCallback<T>(private val dialog: RechargeDialog) : SimpleHttp.ResponseCallback<T> {
    override fun onResponse(resp: T) {
        // The cast checks only that resp is a List; the element type is assumed.
        val list = resp as List<RechargeInfo>
        if (list.isEmpty()) {
            EnhanceUtils.showErrorToastText(
                    getStringById(R.string.pay_empty_recharge_tips)
            )
            dialog.dismiss()
        } else {
            dialog.rechargeList = list
            dialog.populateTabs()
        }
    }
}
