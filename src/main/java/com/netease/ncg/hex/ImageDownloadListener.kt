/*
 * Download callback that updates one ImageItemView for one ImageInfo. On failure it hides the
 * item's progress bar and deletes the file at savePath; on success it shows the downloaded file.
 * It accepts a file only when isEqualNonEmpty matches savePath against the file's absolute path.
 * Start and progress events are ignored.
 */
package com.netease.ncg.hex

import android.view.View
import com.netease.android.cloudgame.plugin.export.data.ImageInfo
import com.netease.android.cloudgame.utils.isEqualNonEmpty
import java.io.File

class ImageDownloadListener(private val holder: ImageItemView, private val imageInfo: ImageInfo) : DownloadCallback {

    override fun onDownloadStart(total: Long) {
    }

    override fun onDownloadProgress(current: Long, total: Long) {
    }

    override fun onDownloadFailed(errorCode: Int, errorReason: Long) {
        XLogHelper.e(holder.logTag, "download failed, $errorCode")
        holder.viewBinding.progressBar.run {
            visibility = View.GONE
        }
        // File.delete just returns false if nothing was written there.
        File(imageInfo.savePath).delete()
    }

    override fun onDownloadSuccess(result: File?) {
        XLogHelper.i(holder.logTag, "download success, ${result?.absolutePath}")
        // A null result is only logged, leaving the view unchanged.
        if (result != null) {
            holder.showLocalImage(result)
        }
    }

    override fun isFileValid(file: File?): Boolean {
        return imageInfo.savePath.isEqualNonEmpty(file?.absolutePath)
    }

    override fun verifyStatus(status: String?, length: Long): Boolean {
        return super.verifyStatus(status, length)
    }
}
