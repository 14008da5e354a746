package com.netease.ncg.hex

import android.app.Application
import android.content.Context

/** The application as the identity SDK was given it. */
object AppHolder {
    @JvmField
    var appContext: Context? = null

    val app: Application
        get() = appContext as Application
}
