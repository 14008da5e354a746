package com.netease.ncg.hex

/** Asked before the system prompt; it proceeds or cancels the given result. */
fun interface PermissionGrantCallback {
    fun onBeforeRequest(result: PermissionResult)
}
