package com.netease.ncg.hex

import android.view.View
import com.netease.android.cloudgame.utils.MiniUtils

/**
 * Opens the installed full version of the game instead of the cloud one.
 */
class EnterFormalVersionListener(private val handler: MiniGameLaunchHandler, private val resp: CloudGameConfig) :
    View.OnClickListener {
    override fun onClick(v: View) {
        MiniUtils.launchApp(handler.context ?: v.context, resp.apkPackage)
    }
}
