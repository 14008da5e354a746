/*
 * Forwards upload results for FAQ photos to the fragment reached through our. Each result is
 * posted to the main handler so the adapter is only changed on the main thread. Each callback
 * finds the photo's position from its file path and sets its progress and status: the reported
 * progress while uploading, 100 with the URL recorded on success, and 0 on failure.
 */
package com.netease.ncg.hex

import com.netease.android.cloudgame.application.CGApp

class PhotoUploadCallback(
    val our: FaqImageUploadCallback,
) : FileUploader.UploadCallback {

    override fun onSuccess(filePath: String, url: String?) {
        CGApp.getMainHandler().post {
            XLogHelper.infoTagged("CreateFaqFragment", "upload photo success, url = $url")
            // Status 1 is uploading, 2 done, 3 failed.
            our.fragment.photoAdapter!!.updateProgress(our.fragment.photoIndex(filePath), 100, 2)
            our.fragment.uploadedImageUrls.add(url)
        }
    }

    override fun onError(filePath: String, code: Int, msg: String?) {
        CGApp.getMainHandler().post {
            XLogHelper.infoTagged("CreateFaqFragment", "upload photo fail, errorMsg is $msg")
            our.fragment.photoAdapter!!.updateProgress(our.fragment.photoIndex(filePath), 0, 3)
        }
    }

    override fun onProgress(filePath: String, progress: Int) {
        CGApp.getMainHandler().post {
            XLogHelper.infoTagged("CreateFaqFragment", "uploading photo progress is $progress")
            our.fragment.photoAdapter!!.updateProgress(our.fragment.photoIndex(filePath), progress, 1)
        }
    }
}
