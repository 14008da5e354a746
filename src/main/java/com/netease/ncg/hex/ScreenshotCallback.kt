package com.netease.ncg.hex

import android.media.MediaScannerConnection
import com.netease.android.cloudgame.gaming.R
import java.io.File

/**
 * The end of a screenshot download: a saved file is handed to the media scanner so galleries show
 * it; with notify the user is told either way.
 */
class ScreenshotCallback(
    private val downloader: VideoDownloader,
    private val destFilePath: String,
    private val notify: Boolean
) : DownloadCallback {
    override fun onDownloadSuccess(file: File?) {
        MediaScannerConnection.scanFile(ReporterHolder.getApplication(), arrayOf(destFilePath), null, null)
        if (notify) EnhanceUtils.showSuccessToast(R.string.gaming_screenshot_save_success)
    }

    override fun onDownloadFailed(code: Int, position: Long) {
        XLogHelper.errorTagged("VideoDownloader", "screenshot save failed, code $code, $destFilePath")
        if (notify) EnhanceUtils.showErrorToast(R.string.gaming_screenshot_save_failure)
    }
}
