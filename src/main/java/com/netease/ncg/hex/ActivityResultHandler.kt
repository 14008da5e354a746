package com.netease.ncg.hex

import android.content.Intent

/** Takes a page's activity results on behalf of the sign-in SDK. */
fun interface ActivityResultHandler {
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}

/** The game page's results reach the sign-in SDK, as the home page's do. */
fun ReporterHolder.getActivityResultHandler(): ActivityResultHandler =
    ActivityResultHandler { requestCode, resultCode, data -> UniBridge.sdkCallback.onActivityResult(requestCode, resultCode, data) }
