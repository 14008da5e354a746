/*
 * Turns an image-picker result into an upload. A picked file that exists on disk is handed to
 * start. Every other outcome that carries an Intent becomes a FAIL upload event posted through
 * postUploadEvent. A network error also posts a FAIL event and then calls cancelUpload, so start,
 * postUploadEvent and cancelUpload come from the Uploader side.
 */
package com.netease.ncg.hex

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.netease.android.cloudgame.gaming.view.notify.UploadHandler
import com.netease.android.cloudgame.plugin.export.data.ImageInfo
import java.io.File

abstract class AbstractUploader : Uploader {

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 10001: result of the image picker
        if (requestCode == UploadHandler.REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            // A null Intent returns without posting any event, the same as a wrong request code or
            // a result that is not OK.
            if (data != null) {
                val imageInfo =
                    data.getParcelableExtra<ImageInfo>("SELECTED_IMAGE_ITEM")
                // imageInfo is null when the extra is missing, so uriPath is also null and
                // TextUtils.isEmpty treats it as empty below.
                var uriPath = imageInfo?.path
                XLogHelper.infoTagged("AbstractUploader", "uriPath:$uriPath")
                val handler =
                    if (TextUtils.isEmpty(uriPath)) {
                        UploadHandler.UploadEvent(
                            UploadHandler.UploadStatus.FAIL,
                            "\u83b7\u53d6\u56fe\u7247\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5"
                        )
                    } else {
                        val file = File(uriPath)
                        if (file.exists()) {
                            start(file)
                            // Returning here keeps the success path from reaching the FAIL post at
                            // the end of the block.
                            return
                        } else {
                            UploadHandler.UploadEvent(
                                UploadHandler.UploadStatus.FAIL,
                                "\u83b7\u53d6\u56fe\u7247\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5"
                            )
                        }
                    }
                postUploadEvent(handler = handler)
            }
        }
    }

    override fun onNetworkError() {
        postUploadEvent(
            handler = UploadHandler.UploadEvent(
                UploadHandler.UploadStatus.FAIL,
                "\u7f51\u7edc\u4e0d\u597d\uff0c\u8bd5\u8bd5\u5207\u6362\u7f51\u7edc\u518d\u4e0a\u4f20"
            )
        )
        // The failure event is posted before cancelUpload runs.
        cancelUpload()
    }
}
