package com.netease.android.cloudgame.utils

import kotlinx.coroutines.GlobalScope
import java.io.File

object ImageUtils {
    /** Scales the picture down to maxSize a side and writes it at quality; block gets the file. */
    @JvmStatic
    fun autoCompress(imagePath: String, maxSize: Int, quality: Int, block: (File) -> Unit) {
        autoCompressImage(GlobalScope, imagePath, maxSize, block, quality)
    }
}
