/*
 * Click handler that starts the pay flow from the view's hosting activity. It does nothing when no
 * activity can be found, and it also does nothing when support time is disabled.
 */
package com.netease.android.cloudgame.mini

import android.view.View
import com.netease.android.cloudgame.utils.getActivityFromContext
import com.netease.ncg.hex.EnhanceUtils
import com.netease.ncg.hex.AttractFlowHolder
import com.netease.ncg.hex.PayService
import com.netease.ncg.hex.PluginManager
class UserInfoViewGameEntryAltClick(val view: UserInfoView) : (View) -> Unit {
    override fun invoke(it: View) {
        val activity = (view).getActivityFromContext()
        activity ?: return
        if (AttractFlowHolder.isSupportTimeEnabled()) {
            PluginManager.getPlugin(PayService::class.java).launchPay(activity)
        }
    }
}
