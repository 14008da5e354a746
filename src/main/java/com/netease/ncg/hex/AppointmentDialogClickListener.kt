package com.netease.ncg.hex

import android.app.Activity
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.netease.android.cloudgame.enhance.analysis.ReportLevel

/**
 * Buttons of the appointment popup: mode 0 opens the website (arg is its URL) in the web view,
 * mode 1 goes on to the game dialog (arg is the activity).
 */
class AppointmentDialogClickListener(private val mode: Int, private val arg: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> ARouter.getInstance().build("/link/WebViewActivity").withString("URL", arg as String)
                .withBoolean("need_notify_destroy", true).navigation(v.context)
            1 -> {
                PluginManager.get(GameLaunchService::class.java).startGame(arg as Activity, "dzpd_mini_1", "mobile", "game_detail_ui")
                ReporterHolder.getReporter().report(ReportLevel.NORMAL, "mini_aboard_play")
            }
        }
    }
}
