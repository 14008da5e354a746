/*
 * Login button handler that requests login with a callback bound to the user panel, then reports a
 * mini_login_click event.
 */
package com.netease.android.cloudgame.mini

import android.content.Context
import android.view.View
import com.netease.android.cloudgame.enhance.analysis.ReportLevel
import com.netease.android.cloudgame.enhance.analysis.ReporterImpl
import com.netease.ncg.hex.HexUtils
import com.netease.ncg.hex.LoginHelper
import com.netease.ncg.hex.ReporterHolder

class UserInfoViewLoginButtonClick(val view: UserInfoView, val context: Context) : (View) -> Unit {
    override fun invoke(it: View) {
        LoginHelper.requireLogin(context, UserInfoLoginCallback(view))
        // Throws NullPointerException if ReporterHolder has no reporter; the login request above
        // has already been made by then.
        HexUtils.reportEvent(ReportLevel.NORMAL, "level", "mini_login_click", "action", (ReporterHolder.get() as ReporterImpl?) ?: throw NullPointerException(), ReportLevel.NORMAL, "mini_login_click", null)
    }
}
