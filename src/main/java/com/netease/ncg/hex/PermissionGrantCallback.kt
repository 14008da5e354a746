package com.netease.ncg.hex

/** Asked before the system prompt; it proceeds or cancels the given result. */
interface PermissionGrantCallback {
    fun onBeforeRequest(result: PermissionResult)
}
