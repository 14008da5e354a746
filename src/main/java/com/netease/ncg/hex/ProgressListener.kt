package com.netease.ncg.hex

/** A ping task's progress; onError ends it, with no error when the host answered. */
interface ProgressListener {
    fun onProgress(cdnUrl: String?, cost: Long, length: Int)

    fun onError(cdnUrl: String, cost: Long, e: Exception?)
}
