/*
 * Click handler that requests the remaining gaming time through the panel, then reports a
 * mini_aboard_recharge event.
 */
package com.netease.android.cloudgame.mini

import android.view.View
import com.netease.android.cloudgame.enhance.analysis.ReportLevel
import com.netease.android.cloudgame.enhance.analysis.ReporterImpl
import com.netease.ncg.hex.HexUtils
import com.netease.ncg.hex.ReporterHolder

class UserInfoViewRechargeClick(val view: UserInfoView) : (View) -> Unit {
    override fun invoke(it: View) {
        view.getGamingTime()
        // Throws NullPointerException if no reporter is registered, after getGamingTime has
        // already run.
        HexUtils.reportEvent(ReportLevel.NORMAL, "level", "mini_aboard_recharge", "action", (ReporterHolder.get() as ReporterImpl?) ?: throw NullPointerException(), ReportLevel.NORMAL, "mini_aboard_recharge", null)
    }
}
