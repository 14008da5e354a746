package com.netease.ncg.hex

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.netease.android.cloudgame.mini.UserInfoView

/**
 * Positive button of the user panel's appointment reminder: opens the website in the web view.
 */
class AppointmentWebsiteListener(private val view: UserInfoView, private val wording: String, private val url: String) :
    View.OnClickListener {
    override fun onClick(v: View) {
        ARouter.getInstance().build("/link/WebViewActivity").withString("URL", url).navigation(v.context)
    }
}
