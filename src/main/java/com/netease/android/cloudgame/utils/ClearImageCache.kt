/*
 * Empties the image_cache folder under the external cache directory. A plain file with that name
 * is simply deleted; otherwise each direct child is deleted, and any failure is logged.
 */
package com.netease.android.cloudgame.utils

import com.netease.android.cloudgame.application.CGApp
import com.netease.ncg.hex.HexUtils

import java.io.File

suspend fun clearImageCache() {
    val cache: File = File(CGApp.application.externalCacheDir, "image_cache")
    if (cache.exists() && cache.isFile) {
        cache.delete()
    }
    if (cache.exists()) {
        try {
            cache.listFiles()?.forEach {
                it.delete()
            }
        } catch (ex: Exception) {
            HexUtils.logErrorException("clear cache error, ", ex, "StorageUtil")
        }
    }
}
