package com.netease.ncg.hex

import android.content.Context

object AssetReadyState {
    /** The game's resources ship merged into the app's own package. */
    fun getGameApkPath(context: Context): String = context.packageResourcePath
}
