package com.netease.ncg.hex

import android.app.Activity

/** One runtime-permission request and its outcome. */
interface PermissionRequest {
    fun checkPermission(activity: Activity)
    fun isGranted(): Boolean
    fun isPermanentlyDenied(): Boolean
    fun hasLocationOpPermission(): Boolean
    fun openAppSettings()
}
