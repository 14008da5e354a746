/*
 * Downloads lite videos one at a time into an app cache folder and, when an item asks for UI,
 * copies each finished file into the public Downloads folder; it also saves screenshots.
 * saveLiteVideo either starts a download or queues the item while downloading is true.
 * startDownload reuses a recorded file or begins a bandwidth-capped transfer whose
 * VideoDownloadCallback reports progress, success or failure. Success and final failure both end
 * in startNextTask, which resets the shared state and pulls the next queued item, so the queue
 * drains in order.
 */
package com.netease.ncg.hex

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.text.TextUtils
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.enhance.analysis.ReportLevel
import com.netease.android.cloudgame.gaming.R
import com.netease.android.cloudgame.gaming.download.AbstractDownloader
import com.netease.android.cloudgame.utils.isEqualNonEmpty
import java.io.File
import java.util.HashMap
import java.util.LinkedList
import java.util.concurrent.Callable

class VideoDownloader : AbstractDownloader<String>() {

    /**
     * Shared across callbacks: it is true from startDownload until startNextTask runs, and it
     * decides whether saveLiteVideo queues.
     */
    var downloading: Boolean = false
    var progress: Int = 0
    var startTime: Long = 0

    val TAG = "CommonDownloader"

    val pendingQueue = LinkedList<ContentItem>()
    val downloadedFiles = HashMap<String, Pair<String, Long>>()  // url -> (path, length)
    var downloadTask: FileDownloader? = null
    var screenshotTask: FileDownloader? = null

    fun startDownload(item: ContentItem) {
        item.listener?.onStart()

        // A URL saved earlier is reused only if its file still exists with the recorded length;
        // otherwise the stale entry is dropped and the video is fetched again.
        val info = downloadedFiles[item.url]
        if (info != null) {
            val path = info.first
            val file = File(path)
            if (file.exists() && file.length() == info.second) {
                // 已存在
                onDownloadFinished(file, item)
                return
            } else {
                downloadedFiles.remove(item.url)
            }
        }

        // Persists the item as JSON while a UI download runs; startNextTask clears this value
        // again for UI items.
        if (item.showUi) {
            GameConfigHolder.setString(
                "mini_store",
                "lite_video_unfinished",
                JsonUtils.toJson(item)
            )
        }
        val destFilePath = StringBuilder()
            .also {
                val cacheDir = File(CGApp.getApplication().externalCacheDir, "download_cache")
                // A plain file named download_cache would block mkdirs, so it is deleted first;
                // the path becomes <external cache>/download_cache/ncg_video_<millis>.mp4.
                if (cacheDir.exists() && cacheDir.isFile) {
                    cacheDir.delete()
                }
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs()
                }
                it.append(cacheDir.absolutePath).append(File.separator).append(generateFileName())
            }
            .toString()
        HexUtils.logLogMessage("doDownloadLiteVideo destFilePath: ", destFilePath, TAG)
        val url = item.url
        val totalLength = item.totalLength
        val showUi = item.showUi
        val showToast = item.showToast
        if (showUi) {
            EventBusHolder.post(LiteVideoSaveEvent(0, true))
        }
        downloading = true
        progress = 0
        // One downloader is created lazily and reused for every video; only its callback is
        // replaced per item.
        if (downloadTask == null) {
            downloadTask = EnhanceUtils.createDownloader()
        }

        // The speed cap is the measured bandwidth times this fraction, 0.8 by default, so a
        // bandwidth of 10000 gives a cap of 8000.
        val maxBandwidthPercent = CustomizeSettingsConfig.instance.getFloat("lite_video_download", "max_bandwidth_percent", 0.8f)
        downloadTask?.start(DownloadTask(url, destFilePath, (SpeedTestPrefs.getBandwidth() * maxBandwidthPercent).toLong()))
        downloadTask?.callback = VideoDownloadCallback(totalLength, showUi, destFilePath, url, item, showToast)
    }

    inner class VideoDownloadCallback(
        private val total: Long,
        private val showUi: Boolean,
        private val path: String,
        private val url: String?,
        private val item: ContentItem,
        private val toastOnError: Boolean
    ) : DownloadCallback {
        override fun onPrepared(contentLength: Long) {
        }

        // The gate answers whether to stop here; the download goes on when it does not.
        override fun shouldDownload(url: String, contentLength: Long): Boolean {
            return !FeatureGate.check(this, url, contentLength)
        }

        override fun onProgress(downloaded: Long, total: Long) {
            // Uses this.total, the item's declared length, not the total argument; 512 of 2048
            // bytes gives 25. A UI event is posted only when the percentage rises.
            val newProgress = (downloaded.toDouble() / this.total * 100).toInt()
            if (progress < newProgress) {
                if (showUi) {
                    EventBusHolder.post(LiteVideoSaveEvent(newProgress, true))
                }
            }
            progress = newProgress
            downloading = true
        }

        override fun onSuccess(file: File?) {
            // The file is recorded for later reuse only when it exists and the URL is known;
            // onDownloadFinished still runs for a null file.
            if (null != file && file.exists()) {
                if (url != null) {
                    downloadedFiles[url] = Pair(file.absolutePath, file.length())
                }
            }

            onDownloadFinished(file, item)
        }

        override fun onFailure(statusCode: Int, contentLength: Long) {
            XLogHelper.errorTagged(TAG, "download failed, $statusCode")
            File(path).delete()
            // With a network the failure is final, so the next item starts and the listener is
            // told; without one, a retry is scheduled after 5000 ms instead.
            if (NetworkHelper.isNetworkConnected()) {
                if (toastOnError) {
                    EnhanceUtils.showErrorToast(R.string.gaming_lite_video_save_failure)
                }
                startNextTask(showUi)
                item.listener?.onFailure(statusCode, contentLength)
            } else {
                CGApp.getMainHandler().postDelayed(RetryTask(statusCode, contentLength), 5000)
            }
        }

        /**
         * A file counts as valid only if its absolute path equals this item's non-empty target
         * path.
         */
        override fun isFileValid(file: File?) = path.isEqualNonEmpty(file?.absolutePath)

        inner class RetryTask(private val statusCode: Int, private val contentLength: Long) :
            Runnable {
            override fun run() {
                // If the device is still offline after the delay, it gives up as in the online
                // failure path; if back online, it restarts the same item, which calls onStart
                // again.
                if (!NetworkHelper.isNetworkConnected()) {
                    if (toastOnError) {
                        EnhanceUtils.showErrorToast(R.string.gaming_lite_video_save_failure)
                    }
                    startNextTask(showUi)
                    item.listener?.onFailure(statusCode, contentLength)
                } else {
                    startDownload(item)
                }
            }
        }
    }

    /** A lite video to save; it waits in pendingQueue while another one downloads. */
    fun saveLiteVideo(videoData: UnfinishedLiteVideo) {
        val item = ContentItem(videoData.url, videoData.totalLength, videoData.showUi, videoData.showToast)
        if (downloading) pendingQueue.add(item) else startDownload(item)
    }

    fun startNextTask(showUi: Boolean) {
        // Posting progress 0 with false tells the UI that saving stopped; the state is reset
        // before the next item starts.
        EventBusHolder.post(LiteVideoSaveEvent(0, false))
        progress = 0
        downloading = false
        if (showUi) {
            GameConfigHolder.setString(
                "mini_store",
                "lite_video_unfinished",
                ""
            )
        }
        if (pendingQueue.isNotEmpty()) {
            val next = pendingQueue.poll()
            if (next != null) {
                startDownload(next)
            }
        }
    }

    /**
     * Runs for fresh downloads and cached hits alike; the copy to public storage is asynchronous,
     * and startNextTask below runs without waiting for it.
     */
    fun onDownloadFinished(file: File?, item: ContentItem) {
        XLogHelper.infoTagged(TAG, "download success, file?.absolutePath: " + file?.absolutePath + " ")

        val showUi = item.showUi
        val showToast = item.showToast

        if (showUi) {
            // 将文件复制到公用目录
            ThreadPool.submit(Callable<File?> {
                try {
                    if (file == null) return@Callable null
                    val dest = File(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), file?.name ?: generateFileName())
                    // copyTo with overwrite true replaces an existing file of the same name; any
                    // exception is logged and yields null.
                    file?.copyTo(dest, true)
                    return@Callable dest
                } catch (e: Exception) {
                    XLogHelper.errorStack(TAG, e)
                }
                null
            }, object : ThreadPool.MainCallback<File?> {
                override fun onResult(obj: File?) {
                    val dest = obj as File?
                    if (dest == null) {
                        if (showToast) {
                            EnhanceUtils.showErrorToast(R.string.gaming_lite_video_save_failure)
                        }
                        // Starts the next task only if nothing else is downloading by the time the
                        // copy result arrives.
                        if (!downloading) {
                            startNextTask(showUi)
                        }
                    } else {
                        // 加入媒体扫描
                        ReporterHolder.getAppContext().sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dest)))
                        EnhanceUtils.showSuccessToast(R.string.gaming_lite_video_save_success)
                    }
                }
            })
        }

        startNextTask(showUi)
        file?.let {
            item.listener?.onSuccess(it)
        }
    }

    override fun saveScreenshot(imgData: String, gameCode: String, notify: Boolean) {
        val url = imgData
        // Empty image data is ignored. Otherwise a screenshot_save report with the game code is
        // sent, and a new downloader fetches the image straight into Downloads as
        // ncg_image_<millis>.jpg.
        if (!TextUtils.isEmpty(url)) {
            // Save file
            val cacheDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            val destFilePath = "${cacheDir.absolutePath}/ncg_image_${System.currentTimeMillis()}.jpg"
            XLogHelper.infoTagged(TAG, "realScreenShot destFilePath: $destFilePath")
            ReporterHolder.getReporter().report(ReportLevel.NORMAL, "screenshot_save", hashMapOf("game_code" to gameCode))
            screenshotTask = EnhanceUtils.createDownloader()
            screenshotTask?.start(DownloadTask(url, destFilePath))
            screenshotTask?.callback = ScreenshotCallback(this, destFilePath, notify)
        }
    }

    /**
     * Names use the current time in milliseconds, so two calls within the same millisecond produce
     * the same name.
     */
    fun generateFileName() = StringBuilder().run {
        append("ncg_video_")
        append(System.currentTimeMillis())
        append(".mp4")
        toString()
    }

}
