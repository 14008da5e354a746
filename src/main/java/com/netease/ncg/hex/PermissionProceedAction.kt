package com.netease.ncg.hex

import android.app.Activity

/** Goes on to the system prompt for the permission. */
class PermissionProceedAction(
    private val request: PluginPermission,
    private val permission: String,
    private val activity: Activity?
) : Runnable {
    override fun run() {
        request.requestCount = request.requestCount + 1
        request.requestPermissionFromActivity(permission, activity)
    }
}
