package com.netease.ncg.hex

/** Ends the request without prompting: reported as not granted. */
class PermissionCancelAction(private val request: PluginPermission) : Runnable {
    override fun run() {
        request.granted = false
        request.permanentlyDenied = false
        request.callback?.onResult(request)
    }
}
