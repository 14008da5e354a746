/*
 * Shrinks an image file that is over a size limit and writes it to a destination file, returning
 * that file or null. A bounds-only decode first reads the size and MIME type. A sample factor is
 * then chosen from the long side and the aspect ratio. The full decode follows, and the bitmap is
 * re-encoded at quality 50 as JPEG, or as PNG only when asked for and the source is PNG.
 */
package com.netease.ncg.hex

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

object ImageCompressor {
    fun compressImage(
        srcPath: String?,
        destPath: String?,
        maxSizeKb: Long = 40L,
        adjustExtension: Boolean = true,
        keepPngFormat: Boolean = false,
    ): File? {
        // Null here, as at every other exit, means nothing was written.
        if (srcPath.isNullOrBlank() || destPath.isNullOrBlank()) {
            return null
        }
        val file = File(srcPath)
        if (!file.exists()) {
            return null
        }

        // The shift turns KB into bytes: the default 40 gives 40960, so a 30000-byte file returns
        // null untouched; empty files and non-positive limits go on to decode.
        if (file.length() > 0 && maxSizeKb > 0 && file.length() <= maxSizeKb shl 10) {
            // 文件大小未超过上限时不压缩
            return null
        }

        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        options.inSampleSize = 1
        BitmapFactory.decodeFile(srcPath, options)
        var width = options.outWidth
        var height = options.outHeight
        // Non-positive bounds mean the file could not be decoded as an image.
        if (width <= 0 || height <= 0) {
            XLogHelper.infoTagged("ImageUtils", "invalid size,width:$width height:$height")
            return null
        }
        options.inJustDecodeBounds = false

        // 图片宽高调整为偶数
        if (width % 2 == 1) {
            width++
        }
        if (height % 2 == 1) {
            height++
        }

        // 计算inSampleSize
        val t = max(width, height)
        val tt = min(width, height).toFloat() / t
        options.inSampleSize = if (tt <= 1 && tt > 0.5625) {
            // 1080x1920
            if (t < 1664) {
                1
            } else if (t in 1664..<4990) {
                2
            } else if (t in 4991..10239) {
                4
            } else {
                (t / 1280).let { if (it != 0) it else 1 }
            }
        } else if (tt <= 0.5625 && tt > 0.5) {
            // 1080x2160
            (t / 1280).let { if (it != 0) it else 1 }
        } else {
            // This equals ceil(short side / 1280). For 500x2000, tt is 0.25, and 2000/5120 rounds
            // up to 1.
            ceil(t / (1280.0 / tt)).toInt()
        }

        var os: FileOutputStream? = null
        var baos: ByteArrayOutputStream? = null
        try {
            val bitmap = BitmapFactory.decodeFile(srcPath, options)
            baos = ByteArrayOutputStream()
            // outMimeType was filled by the bounds-only decode.
            val compressFormat = if (keepPngFormat && options.outMimeType == "image/png") {
                Bitmap.CompressFormat.PNG
            } else {
                Bitmap.CompressFormat.JPEG
            }
            var dest = destPath
            // The text after the last dot is replaced: "a/b.webp" becomes "a/b.jpg" for JPEG, and
            // "a/b" becomes "a/b.jpg".
            if (adjustExtension) {
                val extension = if (compressFormat == Bitmap.CompressFormat.PNG) ".png" else ".jpg"
                val extPos = dest.lastIndexOf('.')
                dest = if (extPos == -1) {
                    "$dest$extension"
                } else {
                    "${dest.substring(0, extPos)}$extension"
                }
            }
            bitmap.compress(compressFormat, 50, baos)
            // The bitmap is recycled right after encoding because only the encoded bytes in baos
            // are written out.
            bitmap.recycle()
            val destFile = File(dest)
            os = FileOutputStream(destFile)
            os.write(baos.toByteArray())
            return destFile
        } catch (e: Exception) {
            XLogHelper.errorStack("ImageUtils", e)
        } finally {
            baos?.closeQuietly()
            os?.closeQuietly()
        }
        return null
    }

    /**
     * An IOException on close is printed and swallowed, so cleanup in finally never throws from
     * it.
     */
    fun Closeable?.closeQuietly() {
        try {
            this?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
