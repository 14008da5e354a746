package com.netease.ncg.hex

/** Result of a sign-in: true signed in, false or null not. */
fun interface LoginCallback {
    fun onResult(result: Boolean?)
}
