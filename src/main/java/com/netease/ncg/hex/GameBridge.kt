package com.netease.ncg.hex

import android.app.Activity

/** The permission plugin ("permission"). */
interface GameBridge {
    fun openPage(permission: String, before: PermissionGrantCallback, listener: GalleryPermissionCallback, activity: Activity?): PermissionRequester2
    fun setEvent(permission: String)
    fun isSupported(permission: String): Boolean
}
