/*
 * Cancel-click handler that passes the no-remind checkbox state and the tapped view to the event's
 * cancel callback, then hides the tip root after it returns.
 */
package com.netease.android.cloudgame.gaming.view.notify

import android.view.View
import com.netease.android.cloudgame.utils.setGone
import com.netease.ncg.hex.MobileNetworkTipView

class MiniMobileNetworkRemindHandlerShow2(
        private val handler: MobileNetworkTipView,
        private val event: MobileNetworkTipView.ConfirmDialogData
) : (View) -> Unit {
    override fun invoke(it: View) {
    
        val noRemindCheck = handler.binding.gamingNoRemindCheck
        event.cancelCallback(noRemindCheck.isChecked, it)
        handler.binding.root.setGone()
    }
}
