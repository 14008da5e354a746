package com.netease.ncg.hex

import android.graphics.Bitmap

/** The game screen's cached background picture; dropped when loading starts again. */
object BackgroundCache {
    @JvmStatic
    var bitmap: Bitmap? = null
}
