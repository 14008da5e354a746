/*
 * Click listener that opens WebViewActivity through ARouter, passing the game's official site URL
 * from GameConfigHolder as the "URL" extra.
 */
package com.netease.android.cloudgame.mini

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.netease.ncg.hex.GameConfigHolder

object OfficialSiteOpener: View.OnClickListener {
    override fun onClick(v: View) {
        ARouter.getInstance().build("/link/WebViewActivity").withString("URL", GameConfigHolder.getApkGameOfficeUrl()).navigation(v.context)
    }
}
