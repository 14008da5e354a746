package com.netease.ncg.hex

import android.content.Context
import android.content.pm.PackageManager
import com.netease.android.cloudgame.application.CGApp
import java.io.File

/**
 * Names and places of the attract-flow apk (whose file name and completion key follow its size),
 * under the app's external files "enhance" folder; the install and launch steps read it as the apk file.
 */
object SettingKeys {
    @JvmStatic
    val apkFileName: String
        get() = attractFlowFileName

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
    fun getApkFile(): File = getAttractFlowFile()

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
