/*
 * Confirm-click handler that passes the tip view's no-remind checkbox state to the event's sure
 * callback, then hides the tip root; the callback runs before hiding.
 */
package com.netease.android.cloudgame.gaming.view.notify

import android.view.View
import com.netease.android.cloudgame.utils.setGone
import com.netease.ncg.hex.MobileNetworkTipView

class MiniMobileNetworkRemindHandlerShow1(
        private val handler: MobileNetworkTipView,
        private val event: MobileNetworkTipView.ConfirmDialogData
) : (View) -> Unit {
    override fun invoke(it: View) {
    
        val noRemindCheck = handler.binding.gamingNoRemindCheck
        event.sureCallback(noRemindCheck.isChecked)
        handler.binding.root.setGone()
    }
}
