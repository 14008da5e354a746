/*
 * requestPermission hands back its request object; setNeverAsk and isNeverAsk store and read a
 * flag keyed by permission name.
 */
package com.netease.ncg.hex

import android.app.Activity

/** The permission plugin ("permission"). */
interface PermissionService {
    fun requestPermission(permission: String, before: PermissionGrantCallback, listener: GalleryPermissionCallback, activity: Activity?): PermissionRequest
    fun setNeverAsk(permission: String)
    fun isNeverAsk(permission: String): Boolean
}
