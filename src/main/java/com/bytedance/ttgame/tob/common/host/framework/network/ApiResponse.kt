package com.bytedance.ttgame.tob.common.host.framework.network

/** A call's outcome as LiveData hands it out: the HTTP status and parsed body, or the failure. */
class ApiResponse<T>(val code: Int, val body: T?, val error: Throwable?) {
    val isSuccessful: Boolean
        get() = error == null && code in 200..299
}
