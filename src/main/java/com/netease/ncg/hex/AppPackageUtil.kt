package com.netease.ncg.hex

import com.netease.android.cloudgame.application.CGApp

object AppPackageUtil {

    /**
     * Read from the application on every access, never cached here.
     */
    @JvmStatic
    val packageName: String
        get() = CGApp.getApplication().getPackageName()

    /** The authority of the app's FileProvider (shared files: APKs to install, videos to share). */
    @JvmStatic
    fun getPackageName2(): String = packageName + ".fileprovider"
}
