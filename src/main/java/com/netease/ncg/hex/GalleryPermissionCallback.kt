package com.netease.ncg.hex

/** Told the outcome of a permission request. */
fun interface GalleryPermissionCallback {
    fun onResult(requester: PermissionRequest)
}
