package com.netease.ncg.hex

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.netease.android.cloudgame.application.CGApp
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.Callable

/**
 * Re-encodes the image at path as a JPEG copy in dir (the cache dir when empty) and gives the
 * copy's path, or null when the image can't be read or written.
 */
class PathTask(private val dir: String, private val path: String) : Callable<String?> {
    override fun call(): String? {
        val bitmap = BitmapFactory.decodeFile(path) ?: return null
        val outDir = if (dir.isEmpty()) CGApp.getApplicationContext().cacheDir else File(dir)
        val out = File(outDir, "upload_" + System.currentTimeMillis() + ".jpg")
        return try {
            FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            out.absolutePath
        } catch (e: Exception) {
            XLogHelper.errorStack("PathTask", e)
            null
        } finally {
            bitmap.recycle()
        }
    }
}
