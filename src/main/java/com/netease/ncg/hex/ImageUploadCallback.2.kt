package com.netease.ncg.hex

import com.netease.android.cloudgame.application.CGApp

class ImageUploadCallback(val uploader: ImageUploader) : FileUploader.UploadCallback {
    /**
     * Both results are posted to the main handler, so the uploader is always called on the main
     * thread.
     */
    override fun onSuccess(filePath: String, url: String?) {
        CGApp.mainHandler.post { uploader.onUrlReceived(url) }
    }

    override fun onError(filePath: String, errorCode: Int, msg: String?) {
        CGApp.mainHandler.post { uploader.reportError(errorCode, msg) }
    }

    /**
     * Progress updates are ignored.
     */
    override fun onProgress(filePath: String, progress: Int) {}

}
