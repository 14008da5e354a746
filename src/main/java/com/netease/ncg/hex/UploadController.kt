/*
 * Drives image upload state. openPicker publishes an OPEN event carrying abort, error and report
 * callbacks. start checks the chosen file on a background thread and marks the upload as
 * UPLOADING, and cancelUpload ends it with CANCEL. Each state change is stored in uploadEvent and,
 * by default, passed to listener. The disabled flag blocks picker opening and activity results,
 * but not start or cancelUpload.
 */
package com.netease.ncg.hex

import android.content.Intent
import android.graphics.BitmapFactory
import com.netease.android.cloudgame.enhance.analysis.ReportLevel
import com.netease.android.cloudgame.enhance.analysis.ReporterImpl
import com.netease.android.cloudgame.gaming.view.notify.UploadHandler
import java.io.File
import java.util.concurrent.Callable

class UploadController : AbstractUploader() {
    var uploadTask: ImageUploader? = null
    var uploadEvent: UploadHandler.UploadEvent? = null
    var disabled: Boolean = false
    var listener: UploadEventListener? = null
    val handler = UploadListener(this)

    /**
     * Pass notify as false to record the state without telling listener.
     */
    fun setUploadEvent(event: UploadHandler.UploadEvent, notify: Boolean = true) {
        uploadEvent = event
        if (notify) {
            listener?.onEvent(event)
        }
    }

    override fun postUploadEvent(event: UploadHandler.UploadEvent) {
        setUploadEvent(event)
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (disabled) {
            return
        }
        super.handleActivityResult(requestCode, resultCode, data)
    }

    fun openPicker(camera: Boolean) {
        if (disabled) {
            return
        }
        val uploadEvent = uploadEvent
        if (uploadEvent?.status == UploadHandler.UploadStatus.UPLOADING) {
            // 正在上传中，忽略
            return
        }

        val type = if (camera) UploadHandler.OpenType.CAMERA_UPLOAD else UploadHandler.OpenType.ALBUM_UPLOAD
        // Both picker callbacks share one class and differ only in their first argument; one is
        // set as the abort callback and the other as the error callback.
        val abortCb = OpenPickerCallback(0, this, camera)
        val errorCb = OpenPickerCallback(1, this, camera)
        val reportCb = ShowReportRunnable(camera)
        val event = UploadHandler.UploadEvent(UploadHandler.UploadStatus.OPEN)
        event.openType = type
        event.abortCallback = abortCb
        event.errorCallback = errorCb
        event.showReportCallback = reportCb
        setUploadEvent(event)
    }

    override fun start(file: File) {
        // Kept in uploadTask so cancelUpload can reach it.
        val task = ImageUploader(file, false, handler)
        uploadTask = task
        setUploadEvent(UploadHandler.UploadEvent(UploadHandler.UploadStatus.UPLOADING))
        // The upload goes on only for the image types the server takes.
        ThreadPool.submit(Callable<Any?> {
            // inJustDecodeBounds reads only the header, so outMimeType is filled without loading
            // pixels; a file that cannot be decoded leaves it null. The true or false result goes
            // to ImageUploadCallback for this task.
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(file.absolutePath, options)
            ImageUploader.IMAGE_MIME_TYPES.contains(options.outMimeType)
        }, ImageUploadCallback(task))
    }

    override fun cancelUpload() {
        // Does nothing when no upload is in progress; otherwise the task is marked canceled and
        // dropped before the CANCEL event goes out.
        uploadTask?.let { task ->
            task.deleteTempFile()
            task.canceled = true
            task.callback?.onStart(task.filePath)
            uploadTask = null
            setUploadEvent(UploadHandler.UploadEvent(UploadHandler.UploadStatus.CANCEL))
        }
    }

    class ShowReportRunnable(private val camera: Boolean) : Runnable {
        override fun run() {
            (ReporterHolder.getReporter() as ReporterImpl).reportBehavior(if (camera) "gy_camera_show" else "gy_album_show", null)
        }
    }

    interface UploadEventListener {
        fun onEvent(event: UploadHandler.UploadEvent)
    }

    companion object {
        /**
         * Reports a camera or album click event, with type 1 when upload is true and 0 otherwise.
         */
        @JvmStatic
        fun reportPickerClick(uploader: UploadController, camera: Boolean, upload: Boolean) {
            (ReporterHolder.getReporter() as ReporterImpl).reportWithLevel(
                    ReportLevel.NORMAL,
                    if (camera)
                        "gy_camera_click"
                    else
                        "gy_album_click",
                    hashMapOf<String, Any>("type" to if (upload) 1 else 0))
        }
    }
}
