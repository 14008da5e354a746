package com.netease.ncg.hex

import java.io.File

/** Hands a path task's result, on the main thread, to the upload that waits for it. */
class TaskCallback(private val callback: FileResultCallback) : ThreadPool.MainCallback<String?> {
    override fun onResult(t: String?) {
        callback.onResult(t?.let { File(it) })
    }
}
