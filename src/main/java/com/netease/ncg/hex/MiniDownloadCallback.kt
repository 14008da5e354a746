package com.netease.ncg.hex

import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.utils.MiniUtils
import java.io.File

/**
 * Fallback when the merge install can't take the downloaded full version: hands the file to the
 * system installer.
 */
class MiniDownloadCallback(private val handler: MiniGameLaunchHandler, private val resp: CloudGameConfig) : () -> Unit {
    override fun invoke() {
        val apk = File(CGApp.getApplication().getExternalFilesDir(null)?.absolutePath + File.separator + "enhance", "cg_mini_game_apk")
        MiniUtils.installApk(handler.context, apk)
    }
}
