/*
 * Wraps a Context so that getPackageResourcePath returns the game APK path from AssetReadyState
 * instead of the base context's path; all other calls pass through.
 */
package com.netease.ncg.hex

import android.content.Context
import android.content.ContextWrapper

class MergeContextWrapper(base: Context?) : ContextWrapper(base) {
    override fun getPackageResourcePath(): String {
        val gameApkPath = AssetReadyState.getGameApkPath(NEApp.getApp())
        XLogHelper.info("NEApp", "pkgResPath=$gameApkPath")
        return gameApkPath
    }
}
