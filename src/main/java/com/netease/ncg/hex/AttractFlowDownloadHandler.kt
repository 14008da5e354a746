/*
 * Runs one APK download through a FileDownloader and forwards its state to a set of listeners.
 * init and start first check whether the app is installed, and if it is they report that instead
 * of downloading. Otherwise start builds a DownloadTask that begins at the target file's current
 * length, applies the speed limit, starts the downloader and becomes its callback. The
 * downloader's callbacks (progress, check, success, failure, pause) are relayed to every non-null
 * listener. Completion is a stored flag that start clears and onSuccess sets, and
 * isDownloadComplete needs both the flag and the file.
 */
package com.netease.ncg.hex

import android.content.Context
import android.content.pm.PackageInfo
import androidx.annotation.UiThread
import androidx.annotation.WorkerThread
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.gaming.R
import java.io.File

open class AttractFlowDownloadHandler : DownloadBuilder.DownloadController2, DownloadCallback {
    // 下载器
    var downloader: FileDownloader? = null
    /**
     * A HashSet, so a listener added twice is called only once, and listeners are called in no
     * fixed order.
     */
    val listeners: MutableSet<DownloadBuilder.DownloadListener?> = HashSet(2)
    // 下载任务
    var downloadTask: DownloadTask? = null
    // 已下载文件大小
    @JvmField
    var downloadedSize = 0L
    // 安装包文件大小
    var totalSize = 0L
    /**
     * Loaded in init from the stored content length for the URL, 0 if none was stored.
     */
    var apkSize = 0L
    /**
     * onProgress logs once per this many calls, counting them with progressCount.
     */
    val progressInterval = 30
    var progressCount = 0

    /**
     * Loads apkSize from the stored content length for the URL, then tells listeners whether the
     * app is installed. A null context or info does nothing.
     */
    override fun init(context: Context?, info: MiniDownloadData?) {
        if (info != null && context != null) {
            val sp = CGApp.application.getSharedPreferences("content_length_file", Context.MODE_PRIVATE)
            val url = info.downloadUrl
            apkSize = sp.getLong(url, 0)
            XLogHelper.infoTagged(
                "AttractFlowDownloadHandler",
                "init, apkSize: $apkSize, totalSize: $apkSize"
            )
            // 是否已下载且已安装
            val isInstall = SettingKeys.isAppInstalled(context, info.appid)
            if (isInstall) {
                for (l: DownloadBuilder.DownloadListener? in listeners) {
                    l?.onInstalled()
                }
            } else {
                for (l: DownloadBuilder.DownloadListener? in listeners) {
                    l?.onNotInstalled()
                }
            }
        }
    }

    /**
     * A null context or info does nothing. An installed app only gets onInstalled, and no
     * downloader or task is created.
     */
    @UiThread
    override fun start(
        context: Context?,
        info: MiniDownloadData?,
        resume: Boolean,
        fullSpeedDownload: Boolean,
    ) {
        if (info != null && context != null) {
            XLogHelper.infoTagged("AttractFlowDownloadHandler", "start download")
            // 是否已下载且已安装
            val isInstall = SettingKeys.isAppInstalled(context, info.appid)
            if (isInstall) {
                for (l: DownloadBuilder.DownloadListener? in listeners) {
                    l?.onInstalled()
                }
                return
            }

            if (downloader == null) {
                downloader = EnhanceUtils.createDownloader()
            }

            // Start offset for the task: the target file's current length, or 0 if the file is
            // missing. This local shadows the downloadedSize field.
            val downloadedSize =
                if (SettingKeys.getAttractFlowFile().exists()) SettingKeys.getAttractFlowFile().length() else 0L
            val url = info.downloadUrl
            // Null if external storage is unavailable; otherwise the external files directory,
            // then the separator, then "enhance".
            val savePath = CGApp.application.getExternalFilesDir(null)?.absolutePath?.let { "$it${File.separator}" }?.plus("enhance")
            val fileName = SettingKeys.attractFlowDirPath
            // Cleared before starting, so isDownloadComplete stays false until onSuccess sets it.
            LocalPrefs.putBoolean(SettingKeys.attractFlowCompleteKey, false)
            downloadTask = DownloadTask(url, savePath, fileName, downloadedSize)
            // Must follow the task assignment, because setFullSpeedDownload writes maxSize on
            // downloadTask and skips that step when it is null.
            setFullSpeedDownload(fullSpeedDownload)
            downloader?.start(downloadTask)
            downloader?.setCallback(this)

            for (l: DownloadBuilder.DownloadListener? in listeners) {
                l?.onStart(info)
            }
        }
    }

    override fun destroy() {
        XLogHelper.infoTagged("AttractFlowDownloadHandler", "destroy")
        downloader?.destroy()
        downloader?.cancel()
    }

    override fun getFile(): File {
        return SettingKeys.getAttractFlowFile()
    }

    override fun isDownloadComplete(): Boolean {
        XLogHelper.infoTagged(
            "AttractFlowDownloadHandler",
            "checkIsExistAndValidFile, attractFlowCompleteKey: ${SettingKeys.attractFlowCompleteKey}"
        )
        // The file alone may be partial, since start resumes from its length, so the flag set in
        // onSuccess is also required.
        val actionFile = SettingKeys.getAttractFlowFile()
        return actionFile.exists() && actionFile.isFile && LocalPrefs.getBooleanOrDefault(
            SettingKeys.attractFlowCompleteKey, false)
    }

    override fun addListener(l: DownloadBuilder.DownloadListener) {
        listeners.add(l)
    }

    override fun removeListener(l: DownloadBuilder.DownloadListener) {
        listeners.remove(l)
    }

    /**
     * The config rate, default 80, is read only while DownloadSpeedStore.rate is 0. The limit is
     * computed even at full speed, where maxSize is set to Long.MAX_VALUE instead.
     */
    override fun setFullSpeedDownload(full: Boolean) {
        if (DownloadSpeedStore.rate == 0) {
            DownloadSpeedStore.rate =
                GameConfigHolder.getIntOrDefault("mini", "download_bandwidth_rate", 80)
        }
        var limit = SpeedTestPrefs.getBandwidth()
        // 安全限制
        limit = (limit * DownloadSpeedStore.rate / 100.0).toLong()
        XLogHelper.infoTagged(
            "DownloadSpeedStore",
            "download limitRate: ${DownloadSpeedStore.rate}, limit band width: $limit"
        )
        if (full) {
            XLogHelper.infoTagged(
                "AttractFlowDownloadHandler",
                "setFullSpeedDownload, full speed download"
            )
            downloadTask?.maxSize = Long.MAX_VALUE
        } else {
            XLogHelper.infoTagged("AttractFlowDownloadHandler", "setFullSpeedDownload, limit:$limit")
            downloadTask?.maxSize = limit
        }
    }


    // ================
    // <editor-fold desc="DownloadCallback">
    // ================

    override fun onFail(code: Int, cache: Long) {
        XLogHelper.errorTagged("AttractFlowDownloadHandler", "onFail, $code, $cache")
        var resId = 0
        // Codes 1 to 6 each map to a message. Any other code throws here, before listeners hear of
        // it.
        when (code) {
            1 -> resId = R.string.enhance_upgrade_err_user_cancel
            2 -> resId = R.string.enhance_upgrade_err_net_error
            3 -> resId = R.string.enhance_upgrade_err_no_space
            4 -> resId = R.string.enhance_upgrade_err_check_error
            5 -> resId = R.string.enhance_upgrade_err_unknow_error
            6 -> resId = R.string.enhance_upgrade_connection_timeout
            else -> throw IllegalArgumentException("unknown error code")
        }

        val message = getErrorMessage(resId)

        for (l in listeners) {
            l?.onError(code, message)
        }
    }

    fun getErrorMessage(resId: Int): String {
        return CGApp.application.getString(resId)
    }

    override fun onSuccess(file: File) {
        XLogHelper.infoTagged("AttractFlowDownloadHandler", "onSuccess")
        // Set before notifying, so a listener that checks isDownloadComplete in onFinished gets
        // true.
        LocalPrefs.putBoolean(SettingKeys.attractFlowCompleteKey, true)
        for (l in listeners) {
            l?.onFinished()
        }
    }

    override fun onProgress(prog: Long, total: Long) {
        // Pre-increment, so the log fires on every 30th call.
        if (++progressCount == progressInterval) {
            XLogHelper.infoTagged(
                "AttractFlowDownloadHandler",
                "download full apk onProgress, $prog, $apkSize"
            )
            progressCount = 0
        }

        // Kept for onPaused and pause, which report it together with totalSize from
        // shouldDownload.
        downloadedSize = prog
        for (l in listeners) {
            l?.onFullProgress(prog, total)
        }
    }

    override fun shouldDownload(url: String, size: Long): Boolean {
            // Records the reported size and accepts every download.
            totalSize = size
        return true
    }

    /**
     * Passes only when the package manager parses the file as an APK. A missing file, a directory
     * or a parse exception gives false.
     */
    @WorkerThread
    override fun onCheck(file: File): Boolean {
        var packageInfo: PackageInfo? = null
        val filePath = file.absolutePath
        if (!filePath.isNullOrEmpty()) {
            val file = File(filePath)
            if (file.exists() && file.isFile) {
                try {
                    packageInfo = CGApp.application.packageManager.getPackageArchiveInfo(file.absolutePath, 0)
                } catch (e: java.lang.Exception) {
                    XLogHelper.errorStack("AppUtils", e)
                }
            }
        }
        if (packageInfo == null) {
            XLogHelper.errorTagged("AttractFlowDownloadHandler", "onCheck, packageInfo == null")
            return false
        }
        return true
    }

    /**
     * Ignores cache and reports the last progress value instead.
     */
    override fun onPaused(cache: Long) {
        for (l in listeners) {
            l?.onPaused(downloadedSize, totalSize)
        }
    }

    /**
     * Reads the file length on disk on each call, so it can differ from the last reported
     * progress.
     */
    override fun getDownloadedSize(): Long {
        return if (SettingKeys.getAttractFlowFile().exists()) SettingKeys.getAttractFlowFile().length() else 0
    }

    /**
     * Listeners get onResumed even when no downloader exists yet.
     */
    override fun resume() {
        XLogHelper.infoTagged("AttractFlowDownloadHandler", "resume")
        downloader?.resume()
        for (l in listeners) {
            l?.onResumed()
        }
    }

    override fun pause() {
        XLogHelper.infoTagged("AttractFlowDownloadHandler", "pause")
        downloader?.pause()
        for (l in listeners) {
            l?.onPaused(downloadedSize, totalSize)
        }
    }
}
