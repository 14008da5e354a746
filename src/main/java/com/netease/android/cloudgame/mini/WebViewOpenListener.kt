/*
 * On click, opens the web view activity through the router with the config's web view URL, in the
 * clicked view's context.
 */
package com.netease.android.cloudgame.mini

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.netease.ncg.hex.GameConfigHolder

object WebViewOpenListener: View.OnClickListener {
    override fun onClick(v: View) {
        ARouter.getInstance().build("/link/WebViewActivity").withString("URL", GameConfigHolder.getWebViewUrl()).navigation(v.context)
    }
}
