/*
 * Click handler that runs login only if needed. The panel then receives the login result through
 * tryLogin, and a mini_aboard_play event is reported.
 */
package com.netease.android.cloudgame.mini

import android.view.View
import com.netease.android.cloudgame.enhance.analysis.ReportLevel
import com.netease.android.cloudgame.enhance.analysis.ReporterImpl
import com.netease.ncg.hex.HexUtils
import com.netease.ncg.hex.LoginCallback
import com.netease.ncg.hex.LoginHelper
import com.netease.ncg.hex.ReporterHolder

class UserInfoViewLoginClick(val view: UserInfoView) : (View) -> Unit{
    override fun invoke(it: View) {
        LoginHelper.loginIfNeeded(it.context, object : LoginCallback {
            // The result is nullable and is passed on to tryLogin unchanged; the event is reported
            // for every result, not just success.
            override fun onResult(result: Boolean?) {
                view.tryLogin(result)
                HexUtils.reportEvent(ReportLevel.NORMAL, "level", "mini_aboard_play", "action", (ReporterHolder.get() as ReporterImpl?) ?: throw NullPointerException(), ReportLevel.NORMAL, "mini_aboard_play", null)
            }
        })
    }
}
