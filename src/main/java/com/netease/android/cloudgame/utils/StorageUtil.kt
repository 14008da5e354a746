package com.netease.android.cloudgame.utils

import com.netease.ncg.hex.HexUtils
import com.netease.ncg.hex.ReporterHolder
import java.io.File

/** The app's cache folders. */
object StorageUtil {
    /** Empties the app's cache folders (internal and external), keeping the folders. */
    @JvmStatic
    fun clearCache() {
        val context = ReporterHolder.getContext()
        for (dir in listOfNotNull(context.cacheDir, context.externalCacheDir)) {
            try {
                dir.listFiles()?.forEach { it.deleteRecursively() }
            } catch (ex: Exception) {
                HexUtils.logErrorException("clear cache error, ", ex, "StorageUtil")
            }
        }
    }

    /** The user's folder in the app's external files, or null without external storage. */
    @JvmStatic
    fun getExternalDir(userId: String, create: Boolean): File? {
        val root = ReporterHolder.getContext().getExternalFilesDir(null) ?: return null
        val dir = File(root, userId)
        if (create && !dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }
}
