/*
 * Updates the pay button when a recharge item is selected and forwards that item to the recharge
 * view's selection listener. The button is always made visible. With a null item the button is
 * disabled and blank; otherwise it shows the item's price formatted with the pay-now label.
 */
package com.netease.android.cloudgame.plugin.pay.view

import android.content.Context
import android.view.View
import com.netease.android.cloudgame.plugin.export.data.RechargeInfo
import com.netease.android.cloudgame.plugin.pay.R
import com.netease.android.cloudgame.utils.getFormattedStringById
import com.netease.android.cloudgame.utils.getStringById
import com.netease.ncg.hex.PayRechargeViewBinding
import com.netease.ncg.hex.RechargeView

class RechargeViewPayButtonLambda(
    private val binding: PayRechargeViewBinding,
    private val rechargeView: RechargeView,
    private val context: Context,
) : (RechargeInfo?) -> Unit {
    override fun invoke(chargeInfo: RechargeInfo?) {
        binding.payBtn.visibility = View.VISIBLE
        // A null item leaves the button visible but not clickable.
        binding.payBtn.isEnabled = chargeInfo != null
        if (chargeInfo == null) {
            binding.payBtn.text = ""
        } else {
            // A null priceStr falls back to an empty string, so the button never shows the text
            // null.
            binding.payBtn.text = getFormattedStringById(
                R.string.pay_btn_text_param,
                chargeInfo.priceStr ?: "",
                getStringById(R.string.pay_right_now)
            )
        }

        // The listener hears only non-null selections, so clearing the selection does not notify
        // it.
        chargeInfo?.let {
            rechargeView.onItemSelectListener?.invoke(it)
        }
    }
}
