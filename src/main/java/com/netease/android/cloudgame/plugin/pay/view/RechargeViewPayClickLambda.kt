/*
 * Click handler for the pay button: it reads the adapter's selected item and hands it to the
 * recharge view's pay listener.
 */
package com.netease.android.cloudgame.plugin.pay.view

import android.content.Context
import android.view.View
import com.netease.android.cloudgame.plugin.export.data.RechargeInfo
import com.netease.ncg.hex.RechargeView

class RechargeViewPayClickLambda(
    private val rechargeView: RechargeView,
    private val context: Context,
) : (View) -> Unit {
    override fun invoke(view: View) {
        // getOrNull returns null for an out-of-range selectedIndex, such as -1 or any index into
        // an empty list, so no pay call happens then.
        val selectedItem: RechargeInfo? = rechargeView.adapter.run {
            dataItems.getOrNull(selectedIndex)
        }

        if (selectedItem != null) {
            rechargeView.payClickListener?.invoke(selectedItem)
        }
    }
}
