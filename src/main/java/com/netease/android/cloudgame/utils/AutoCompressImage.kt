/*
 * Shrinks an image so both sides fit within maxSize, applies its EXIF rotation, and re-encodes it
 * into an image_cache folder under the app's external cache directory. A bounds-only decode picks
 * a power-of-two sample size, and the EXIF orientation gives the rotation angle. Files whose MIME
 * type names none of jpg, jpeg, png or bmp are handed back untouched. Others are decoded at that
 * sample size, rotated, and written as PNG or JPEG at the given quality. The callback gets the new
 * file, or the original if encoding throws, and always runs on the main dispatcher.
 */
package com.netease.android.cloudgame.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import com.netease.android.cloudgame.application.CGApp
import com.netease.ncg.hex.XLogHelper
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal fun autoCompressImage(coroutineScope: CoroutineScope, imagePath: String, maxSize: Int, block: (File) -> Unit, quality: Int) {
    val options = BitmapFactory.Options()
    options.inJustDecodeBounds = true//只获取图片的大小信息，而不是将整张图片载入在内存中
    BitmapFactory.decodeFile(imagePath, options)
    var rawWidth = options.outWidth
    var rawHeight = options.outHeight
    val mimeType = options.outMimeType

    // Halves until both sides fit, for example 4000x3000 with maxSize 1024 gives 2000x1500 and
    // then 1000x750, so inSampleSize is 4.
    var inSampleSize = 1
    while (rawWidth > maxSize || rawHeight > maxSize) {
        inSampleSize *= 2
        rawWidth /= 2
        rawHeight /= 2
    }

    val imageFile = File(imagePath)

    var degree = 0
    // A failed EXIF read is only logged and leaves degree at 0, so the image stays unrotated.
    if (imagePath.isNotEmpty()) {
        try {
            val exif = ExifInterface(imagePath)
            val orientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
            degree = when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        } catch (e: Exception) {
            XLogHelper.throwableStack(e)
        }
    }

    val support = listOf("jpg", "jpeg", "png", "bmp")
    // mime type 不为image/xxx 或 不包含目标类型 执行不压缩
    if (!support.any { mimeType?.contains(it, true) == true }) {
        GlobalScope.launch(Dispatchers.Main) {
            block(imageFile)
        }
        return
    }

    options.inJustDecodeBounds = false
    options.inSampleSize = inSampleSize
    val png = mimeType?.contains("png", true) == true
    val cacheDir = File(CGApp.getApplication().externalCacheDir, "image_cache")
    // A plain file sitting at the folder's path would stop mkdirs, so it is removed first.
    if (cacheDir.exists() && cacheDir.isFile) {
        cacheDir.delete()
    }
    if (!cacheDir.exists()) {
        cacheDir.mkdirs()
    }
    // The original base name is kept, and jpeg and bmp sources are written as jpg.
    val compressFile = File(cacheDir, "${imageFile.nameWithoutExtension}.${if (png) "png" else "jpg"}")
    if (compressFile.exists()) {
        compressFile.delete()
    }
    var bos: BufferedOutputStream? = null
    try {
        bos = BufferedOutputStream(FileOutputStream(compressFile))
        val bitmap = BitmapFactory.decodeFile(imagePath, options)

        // For 90 and 270 degrees the rotated bitmap has its width and height swapped.
        val bitmap1 = if (degree != 0) {
            val width = bitmap.width
            val height = bitmap.height
            // 旋转图片 动作
            val matrix = Matrix()
            matrix.postRotate(degree.toFloat())
            // 创建新的图片
            val resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
            resizedBitmap
        } else {
            bitmap
        }
        // The source is recycled only when rotation produced a separate bitmap, so the one still
        // needed is never freed.
        if (bitmap1 != bitmap) {
            bitmap.recycle()
        }
        // The PNG format is lossless, so quality mainly affects JPEG output.
        bitmap1.compress(if (png) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, quality, bos)
        bitmap1.recycle()
        bos.flush()
        bos.close()
        coroutineScope.launch(Dispatchers.Main) {
            block(compressFile)
        }
        // Returning here skips the fallback below, which runs only after an exception.
        return
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        if (bos != null) {
            try {
                bos.close()
            } catch (e1: IOException) {
                e1.printStackTrace()
            }

        }
    }
    // compression failed: hand back the original file
    coroutineScope.launch(Dispatchers.Main) {
        block(imageFile)
    }
}
