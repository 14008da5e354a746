/*
 * Turns image upload callbacks into UploadHandler events and passes each to the UploadController:
 * success carries the returned URL, failure the error text.
 */
package com.netease.ncg.hex

import com.netease.android.cloudgame.gaming.view.notify.UploadHandler

class UploadListener(
    private val uploadManager: UploadController
) : ImageUploader.UploadCallback {

    override fun onSuccess(filePath: String, url: String?) {
        val event = UploadHandler.UploadEvent(UploadHandler.UploadStatus.SUCCESS)
        event.url = url
        uploadManager.setUploadEvent(event)
    }

    /**
     * The numeric code is not passed on; only the error text reaches the event.
     */
    override fun onError(filePath: String, code: Int, error: String?) {
        val event = UploadHandler.UploadEvent(UploadHandler.UploadStatus.FAIL, error)
        uploadManager.setUploadEvent(event)
    }

    /**
     * Start is ignored, so no event is sent until the upload ends.
     */
    override fun onStart(filePath: String) {

    }

}
