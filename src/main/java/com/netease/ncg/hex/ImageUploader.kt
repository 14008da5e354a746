/*
 * Tracks one image upload and routes its outcome to an UploadCallback. requestUploadToken queues a
 * token request whose success and failure listeners are built around this uploader, and
 * dispatchSuccess or dispatchError finish it. Each finish first hands any pendingFile to
 * ThreadPool in a DeleteFileTask, then calls the callback only while canceled is still false.
 */
package com.netease.ncg.hex

import com.netease.android.cloudgame.network.SimpleHttp
import java.io.File

class ImageUploader(
    val file: File,
    var deleteSource: Boolean,
    var callback: UploadCallback?
) {
    interface UploadCallback {
        fun onStart(filePath: String)

        fun onSuccess(filePath: String, url: String?)

        fun onError(filePath: String, error: Int, msg: String?)
    }

    val filePath: String = file.absolutePath

    var canceled = false

    var pendingFile: File? = null

    /**
     * pendingFile is cleared after scheduling, so a repeat call schedules nothing.
     */
    fun deleteTempFile() {
        pendingFile?.let {
            ThreadPool.execute(DeleteFileTask(it), null)
            pendingFile = null
        }
    }

    fun notifyError(error: Int, msg: String?) {
        deleteTempFile()
        if (!canceled) {
            callback?.onError(filePath, error, msg)
        }
    }

    companion object {
        val IMAGE_MIME_TYPES = listOf(
            "image/jpeg",
            "image/bmp",
            "image/gif",
            "image/jpg",
            "image/png",
            "image/webp"
        )

        @JvmStatic
        fun dispatchError(uploader: ImageUploader, error: Int, msg: String?) {
            uploader.notifyError(error, msg)
        }

        @JvmStatic
        fun dispatchSuccess(uploader: ImageUploader, url: String?) {
            // A null or empty url goes to the error path with code -1, so onSuccess only ever
            // receives a non-empty url.
            if (url.isNullOrEmpty()) {
                uploader.notifyError(-1, "图片地址返回为空")
            } else {
                uploader.deleteTempFile()
                if (!uploader.canceled) {
                    uploader.callback?.onSuccess(uploader.filePath, url)
                }
            }
        }

        @JvmStatic
        fun requestUploadToken(uploader: ImageUploader, file: File) {
            // A canceled upload stops here, before any request is queued.
            if (uploader.canceled) {
                return
            }

            CGService.buildUrl("/api/v2/upload-tokens-by-type").let {
                SimpleHttp.dispatcher.enqueue(
                    ConfigRequest(it).apply {
                        params["upload_type"] = 0
                        successListener = ImageUploadCallback2(uploader, file)
                        failListener = UploadTokenFailCallback(uploader)
                    }
                )
            }
        }
    }
}
