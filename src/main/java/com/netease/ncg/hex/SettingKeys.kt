package com.netease.ncg.hex

import android.content.Context
import android.content.pm.PackageManager
import com.netease.android.cloudgame.application.CGApp
import java.io.File

/**
 * Names and places of the mini game's downloads: the game apk and the attract-flow apk (whose file
 * name and completion key follow its size), both under the app's external files "enhance" folder.
 */
object SettingKeys {
    @JvmStatic
    var apkFileName = "cg_mini_game_apk"

    @JvmStatic
    var attractFlowFileName = "attract-flow-cache.apk"

    @JvmStatic
    var attractFlowCompleteKey = "attract_flow_download_complete"

    /** The attract-flow apk's file name inside the download folder. */
    @JvmStatic
    val attractFlowDirPath: String
        get() = attractFlowFileName

    private fun downloadDir(): String =
        "${CGApp.application.getExternalFilesDir(null)?.absolutePath}${File.separator}enhance"

    @JvmStatic
    fun getApkFile(): File = File(downloadDir(), apkFileName)

    @JvmStatic
    fun getAttractFlowFile(): File = File(downloadDir(), attractFlowFileName)

    @JvmStatic
    fun isAppInstalled(context: Context?, pkgName: String?): Boolean {
        if (context == null || pkgName.isNullOrEmpty()) {
            return false
        }
        return try {
            context.packageManager.getPackageInfo(pkgName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
