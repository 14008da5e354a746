package com.netease.ncg.hex

import android.content.pm.PackageInfo
import java.io.File

object AppUtils {
    /** The package an apk file holds, or null when the file is missing or not a readable apk. */
    @JvmStatic
    fun getApkPackage(filePath: String?): PackageInfo? {
        if (filePath.isNullOrEmpty()) return null
        val file = File(filePath)
        if (!file.exists() || !file.isFile) return null
        return try {
            ReporterHolder.getApplication().packageManager.getPackageArchiveInfo(filePath, 0)
        } catch (e: Exception) {
            XLogHelper.errorStack("AppUtils", e)
            null
        }
    }
}
