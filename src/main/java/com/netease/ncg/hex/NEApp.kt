package com.netease.ncg.hex

import android.app.Application
import com.netease.android.cloudgame.application.CGApp

object NEApp {
    @JvmStatic
    fun getApp(): Application = CGApp.getApplication()

    /** Throws UnsatisfiedLinkError when the library is not on the device; callers catch it. */
    @JvmStatic
    fun loadLibrary(name: String) {
        System.loadLibrary(name)
    }
}
