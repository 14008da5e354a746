package com.netease.ncg.hex

/** Hands a path task's result, on the main thread, to the upload that waits for it. */
class TaskCallback(private val callback: UploadFileCallback) : ThreadPool.MainCallback<String?> {
    override fun onResult(t: String?) {
        callback.onResult(t)
    }
}
