/*
 * Builds directory paths under the app's external cache directory: one folder per user id, and a
 * log folder inside the fixed "lg" folder.
 */
package com.netease.ncg.hex

import android.text.TextUtils

import com.netease.android.cloudgame.application.CGApp

import java.io.File

object StorageDirs {
    val instance: StorageDirs
        get() = this

    fun getLogDir(autoCreate: Boolean): File {
        val logDir = File(getUserDir("lg", false), "log")
        if (autoCreate && !logDir.exists()) {
            logDir.mkdirs()
        }
        return logDir
    }

    /**
     * 获取独立用户文件目录
     *
     * @param userId 用户id
     * @param autoCreate 不存在时是否自动创建
     *
     * @return 该用户目录
     */
    fun getUserDir(userId: String, autoCreate: Boolean): File? {
        if (TextUtils.isEmpty(userId)) {
            // A null or empty id is treated as a programming error and throws instead of returning
            // null.
            throw AssertionError("UserId is null or empty!")
        }
        if (TextUtils.isEmpty(getCacheRootPath())) {
            // Null when no external cache directory is available.
            return null
        }
        // For root "/cache" and id "lg" this gives "/cache/lg/".
        val dir = File(getCacheRootPath() + "/" + userId + "/")
        if (autoCreate && !dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    /**
     * 获取文件存储根目录
     * @return String
     */
    fun getCacheRootPath(): String? {
        return CGApp.getApplicationContext().externalCacheDir?.absolutePath
    }
}
