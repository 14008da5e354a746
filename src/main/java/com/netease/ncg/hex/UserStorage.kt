package com.netease.ncg.hex

import java.io.File

/** Per-user folders on external storage. */
object UserStorage {
    /** The user's folder under the app's external files dir, made when [create]; null without storage. */
    @JvmStatic
    fun getExternalDir(userId: String, create: Boolean): File? {
        val base = ReporterHolder.getContext().getExternalFilesDir(null) ?: return null
        val dir = File(base, userId)
        if (create && !dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }
}
