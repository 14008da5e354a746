/*
 * On click, starts installing the package file cg_mini_game_apk from the enhance folder in the
 * app's external files directory. It uses the handler's context when that is set, and the clicked
 * view's context otherwise.
 */
package com.netease.ncg.hex

import android.view.View
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.utils.MiniUtils
import java.io.File

/**
 * Installs the downloaded full version from the same file MiniGameLaunchHandler found.
 */
class InstallNowListener(private val handler: MiniGameLaunchHandler, private val resp: CloudGameConfig) :
    View.OnClickListener {
    override fun onClick(v: View) {
        val apk = File(CGApp.getApplication().getExternalFilesDir(null)?.absolutePath + File.separator + "enhance", "cg_mini_game_apk")
        MiniUtils.installPackage(handler.context ?: v.context, apk, GameConfigHolder.getApkPackage())
    }
}
