/*
 * Continues an ImageUploader job after a background check and relays upload results to the main
 * thread. onResult branches on the Boolean from the check. True either runs the source file
 * through a PathTask when deleteSource is set, or requests an upload token. Any other result
 * reports an unsupported image type. Upload success and error are posted to ImageUploader's
 * dispatch methods.
 */
package com.netease.ncg.hex

import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.gaming.R
import com.netease.android.cloudgame.utils.getStringById
import java.io.File

class ImageUploadCallback(private val imageProcessor: ImageUploader) : ThreadPool.MainCallback<Any?>,
    FileUploader.UploadCallback {
    override fun onResult(obj: Any?) {
        // Null and false both count as a failed check.
        if (obj as Boolean? == true) {
            if (imageProcessor.deleteSource) {
                // A canceled job stops here and no callback is fired.
                if (!imageProcessor.canceled) {
                    val path = imageProcessor.filePath
                    val callback = FileResultCallback(imageProcessor)
                    // A blank or missing path skips the task and passes null straight to
                    // FileResultCallback.
                    if (!path.isNullOrBlank() && File(path).exists()) {
                        ThreadPool.submit(PathTask("", path), TaskCallback(callback))
                    } else {
                        callback.onResult(null)
                    }
                }
            } else {
                ImageUploader.requestUploadToken(imageProcessor, File(imageProcessor.filePath))
            }
        } else {
            imageProcessor.notifyError(-1, getStringById(R.string.common_upload_image_type_support))
        }
    }

    override fun onSuccess(filePath: String, url: String?) {
        CGApp.mainHandler.post { ImageUploader.dispatchSuccess(imageProcessor, url) }
    }

    override fun onError(filePath: String, errorCode: Int, msg: String?) {
        CGApp.mainHandler.post { ImageUploader.dispatchError(imageProcessor, errorCode, msg) }
    }

    override fun onProgress(filePath: String, progress: Int) {}
}
