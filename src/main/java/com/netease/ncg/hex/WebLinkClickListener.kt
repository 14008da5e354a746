/*
 * On click, routes through ARouter to the /link/WebViewActivity path with the stored URL and
 * need_notify_destroy set to true, navigating from the clicked view's context.
 */
package com.netease.ncg.hex

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.netease.android.cloudgame.mini.UserInfoView

internal class WebLinkClickListener(userInfoView: UserInfoView, title: String, val url: String) : View.OnClickListener {
    override fun onClick(v: View) {
        val intent = ARouter.getInstance().build("/link/WebViewActivity")
            .withString("URL", url)
            .withBoolean("need_notify_destroy", true)
        intent.navigation(v.context)
    }
}
