package com.netease.ncg.hex

import java.io.File

/** Uploads the prepared copy of the image (deleted once the upload ends), or reports it missing. */
class UploadFileCallback(private val uploader: ImageUploader) {
    fun onResult(path: String?) {
        if (path.isNullOrEmpty()) {
            uploader.notifyError(-1, "图片处理失败")
            return
        }
        val file = File(path)
        uploader.pendingFile = file
        ImageUploader.requestUploadToken(uploader, file)
    }
}
