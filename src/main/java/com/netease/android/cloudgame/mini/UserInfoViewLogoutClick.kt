/*
 * Click handler that opens the logout confirmation dialog, then reports a mini_aboard_logout
 * event.
 */
package com.netease.android.cloudgame.mini

import android.view.View
import com.netease.android.cloudgame.enhance.analysis.ReportLevel
import com.netease.android.cloudgame.enhance.analysis.ReporterImpl
import com.netease.ncg.hex.HexUtils
import com.netease.ncg.hex.ReporterHolder

class UserInfoViewLogoutClick(val view: UserInfoView) : (View) -> Unit {
    override fun invoke(it: View) {
        view.showLogoutDialog()
        // Throws NullPointerException if no reporter is registered; the dialog has already been
        // shown by then.
        HexUtils.reportEvent(ReportLevel.NORMAL, "level", "mini_aboard_logout", "action", (ReporterHolder.get() as ReporterImpl?) ?: throw NullPointerException(), ReportLevel.NORMAL, "mini_aboard_logout", null)
    }
}
