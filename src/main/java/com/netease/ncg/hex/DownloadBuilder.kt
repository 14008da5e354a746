/*
 * Selects a download controller for a mini game APK, and MiniDownloadHandler runs one such
 * download from start to finish. start reads a resume position from the "mini_download_cache"
 * preferences, hands a DownloadTask to a FileDownloader and registers itself as that downloader's
 * callback. The progress, failure and connect callbacks write the position back to the same
 * preferences, so a later start can resume from it. When PatchUtil reports enough space, a
 * successful full download is followed by a patch download through PatchDownloader, and pause,
 * resume and speed changes go to whichever downloader is active. patchDownloader and the size
 * fields are only set in init, so init must run before start.
 */
package com.netease.ncg.hex

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import androidx.annotation.UiThread
import androidx.annotation.WorkerThread
import androidx.core.content.edit
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.gaming.R
import com.netease.android.cloudgame.plugin.export.interfaces.PatchUtil
import com.netease.android.cloudgame.utils.MiniUtils
import com.netease.android.cloudgame.utils.isEqualNonEmpty
import java.io.File
import kotlin.math.abs

class DownloadBuilder {

    /**
     * Holds in memory the four values stored in "mini_download_cache" under url, progress, last
     * and md5. start fills it, and start and tryUseCache compare against it.
     */
    class DownloadCache {
        var url: String? = null
        var progress: Long? = null
        var lastModified: Long? = null
        var md5: String? = null
    }

    interface DownloadController2 {
        @UiThread
        fun addListener(listener: DownloadListener)

        @UiThread
        fun removeListener(listener: DownloadListener)

        fun resume()
        fun isDownloadComplete(): Boolean
        fun destroy()
        fun start(context: Context?, info: MiniDownloadData?, forceDownload: Boolean, fullSpeed: Boolean)
        fun setFullSpeedDownload(fullSpeed: Boolean)
        fun init(context: Context?, info: MiniDownloadData?)
        fun getDownloadedSize(): Long
        fun getFile(): File
        fun pause()
    }

    /**
     * onFullProgress and the patch-path onPaused report against totalSize from init, which covers
     * the APK plus the patch. The full-APK onPaused uses the size the engine reported instead.
     */
    interface DownloadListener {
        fun onResumed()
        fun onFinished()
        fun onInstalled()
        fun onNotInstalled()
        fun onStart(info: MiniDownloadData)
        fun onError(code: Int, msg: String)
        fun onFullProgress(cur: Long, total: Long)
        fun onPaused(cur: Long, total: Long)
    }

    inner class MiniDownloadHandler : DownloadController2, DownloadCallback {

        private var request: DownloadTask? = null
        private var info: MiniDownloadData? = null
        /**
         * Set from the size passed to shouldDownload. It is the total reported by onPaused on the
         * full-APK path.
         */
        private var expectedSize = 0L
        private var currentProgress = 0L
        /**
         * apkSize and totalSize are index 0 and 1 of PatchUtil.getDownloadSizes. Their difference
         * is logged as the patch size.
         */
        private var apkSize = 0L
        private var totalSize = 0L
        /**
         * Number of equal slices of totalSize. onProgress persists the position once as each slice
         * boundary is passed.
         */
        private val segmentCount = PatchUtil.getPatchRetryLimit()
        /**
         * Index of the next slice boundary. It starts at 1 and advances by one per save.
         */
        private var progressStep = 1
        private var patchDownloader: PatchDownloader? = null
        private var fullSpeed = false
        /**
         * Counts resume calls on the patch path made while offline, checked against
         * maxResumeRetries.
         */
        private var resumeCount = 0

        override fun init(context: Context?, info: MiniDownloadData?) {
            if (info != null && context != null) {
                val sizes = PatchUtil.getDownloadSizes(info.downloadUrl)
                apkSize = sizes[0]
                totalSize = sizes[1]
                logInfo("init, downloadSpaceType: $spaceType" +
                        ", patchSize: ${totalSize - apkSize}" +
                        ", apkSize: $apkSize, totalSize: $totalSize")
                // Without enough space patchDownloader stays null, so every later
                // patchDownloader?. call does nothing.
                if (PatchUtil.hasEnoughSpace(spaceType)) {
                    patchDownloader = PluginManager.getPlugin(PatchDownloader::class.java)
                }

                // Tells listeners whether the target appid is already installed. With a null
                // context or info, nothing is notified.
                if (MiniUtils.isAppInstalled(context, info.appid)) {
                    for (listener in listeners) {
                        listener.onInstalled()
                    }
                } else {
                    for (listener in listeners) {
                        listener.onNotInstalled()
                    }
                }
            }
        }

        /**
         * The result depends only on the APK parsing and its package name matching info.appid. The
         * version comparisons only decide whether VersionUtil.disableMergeInstall is called. The
         * attract-flow switch returns true before the name check.
         */
        @WorkerThread
        override fun isFileValid(file: File): Boolean {
            val packageInfo = AppUtils.getApkPackage(file.absolutePath)
            if (packageInfo == null) {
                logException("onCheck, packageInfo == null")
                return false
            }

            if (AttractFlowHolder.instance.isAttractFlowAndroidEnabled()) {
                return true
            }

            logInfo("package name: ${packageInfo.packageName}, mInfo?.appid: ${info?.appid}")
            try {
                val metaData = CGApp.application.packageManager
                        .getApplicationInfo(CGApp.application.packageName, PackageManager.GET_META_DATA).metaData
                val mergeVersionCode = metaData.getInt("merge_version_code")
                val mergeVersionName = metaData.getString("merge_version_name") ?: ""
                // Before API 28 the int versionCode is compared. From API 28 on, longVersionCode
                // truncated to Int is compared with the merge_version_code metadata.
                val versionCodeMatched = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    logInfo("onCheck versionCode ${packageInfo.versionCode}")
                    mergeVersionCode == packageInfo.versionCode
                } else {
                    logInfo("onCheck longVersionCode ${(packageInfo.longVersionCode).toInt()}")
                    mergeVersionCode == (packageInfo.longVersionCode).toInt()
                }
                val versionNameMatched = isEqualNonEmpty(mergeVersionName, packageInfo.versionName)
                val appidMatched = isEqualNonEmpty(info?.appid, packageInfo.packageName)
                logInfo("onCheck, $mergeVersionCode, $versionCodeMatched, $mergeVersionName" +
                        ", ${packageInfo.versionName}, ${info?.appid}, ${packageInfo.packageName}")
                // This config flag drops the versionName comparison, leaving only the version code
                // and appid checks.
                if (GameConfigHolder.getBoolean("mini", "disable_merge_check_version_name", false)) {
                    if (!(versionCodeMatched && appidMatched)) {
                        logInfo("disableMergeInstall no check name")
                        VersionUtil.disableMergeInstall()
                    }
                } else if (!(versionCodeMatched && versionNameMatched && appidMatched)) {
                    logInfo("disableMergeInstall")
                    VersionUtil.disableMergeInstall()
                }
            } catch (e: Exception) {
                logException("read mergeVersion with exception", e)
                VersionUtil.disableMergeInstall()
            }

            return isEqualNonEmpty(info?.appid, packageInfo.packageName)
        }

        @UiThread
        override fun start(context: Context?, info: MiniDownloadData?, forceDownload: Boolean, fullSpeed: Boolean) {
            // Once onSuccess has marked the mini APK ready, the full download is skipped. start
            // then only downloads the patch or finishes, and info and forceDownload are not
            // updated.
            if (PatchUtil.isPatchMiniApkReady()) {
                if (PatchUtil.hasEnoughSpace(spaceType)) {
                    downloadPatch()
                } else {
                    handleDownloadDone()
                }
                return
            }

            if (info == null || context == null) {
                return
            }

            logInfo("start download")
            if (MiniUtils.isAppInstalled(context, info.appid)) {
                for (listener in listeners) {
                    listener.onInstalled()
                }
                return
            }

            // Stored for the callbacks: tryUseCache reads forceDownload, and the persistence code
            // reads info.
            this.forceDownload = forceDownload
            this.info = info
            val apk = getApkFile()
            val pref = CGApp.application.getSharedPreferences("mini_download_cache", Context.MODE_PRIVATE)
            mCache.url = pref.getString("url", "")
            mCache.progress = pref.getLong("progress", 0L)
            mCache.lastModified = pref.getLong("last", 0L)
            mCache.md5 = pref.getString("md5", "")
            // The engine is created once and reused until destroy clears it.
            if (mEngine == null) {
                mEngine = EnhanceUtils.createDownloader()
            }

            // A cached timestamp within one minute of the file's counts as unchanged
            var offset = 0L
            // Resumes only for the same URL with an existing file. Example: cached last 1,000,000
            // and file timestamp 1,030,000 differ by 30,000 ms, which is under 60,000, so offset
            // takes the cached progress. forceDownload or a different URL gives offset 0.
            if (!forceDownload &&
                    mCache.url == info.downloadUrl &&
                    apk.exists() && apk.isFile &&
                    (mCache.lastModified == apk.lastModified() ||
                            mCache.lastModified?.let { abs(it - apk.lastModified()) < 60 * 1000 } == true)) {
                offset = mCache.progress ?: 0
            }
            if (mCache.lastModified != apk.lastModified()) {
                logWarn("mCache.mLastModified: ${mCache.lastModified}" +
                        ", apk.lastModified(): ${apk.lastModified()}")
            }
            // Clears the completion flag so isDownloadComplete stays false until
            // handleDownloadDone sets it again.
            GameConfigHolder.setBoolean("mini_store", "is_download_complete", false)
            request = DownloadTask(info.downloadUrl, getDownloadDir(), mFileName, offset)
            // Runs after request is assigned so the speed limit lands on this task's maxSize.
            setFullSpeedDownload(fullSpeed)
            mEngine?.start(request)
            mEngine?.setCallback(this)

            for (listener in listeners) {
                listener.onStart(info)
            }
        }

        /**
         * Returning false tells the engine to skip the transfer because tryUseCache has already
         * finished from cache.
         */
        override fun shouldDownload(url: String, size: Long): Boolean = !tryUseCache(url, size)

        /**
         * A cache hit needs the stored progress to equal the reported size exactly, and the stored
         * timestamp to equal the file's exactly, with no one-minute tolerance as in start.
         * Example: size 500,000,000 with stored progress 500,000,000 and a matching timestamp
         * fires onStart then onFinished without downloading.
         */
        fun tryUseCache(url: String, size: Long): Boolean {
            // Recorded even on a miss, because pause and onConnected report it later.
            expectedSize = size
            if (!forceDownload && !TextUtils.isEmpty(mCache.url) && mCache.url == url &&
                    mCache.progress == size &&
                    mCache.lastModified == getApkFile().lastModified()) {
                for (listener in listeners) {
                    this.info?.let {
                        listener.onStart(it)
                    }
                }
                handleDownloadDone()
                return true
            }
            return false
        }

        /**
         * Saves the full file length and the md5 so a later tryUseCache can match the finished
         * file.
         */
        override fun onSuccess(file: File) {
            logInfo("onSuccess")
            this.info?.let {
                CGApp.application.getSharedPreferences("mini_download_cache", Context.MODE_PRIVATE).edit {
                    putString("url", it.downloadUrl)
                    putLong("progress", file.length())
                    putLong("last", file.lastModified())
                    putString("md5", it.md5)
                }
            }

            if (PatchUtil.hasEnoughSpace(spaceType)) {
                // This flag switches start, pause, resume and setFullSpeedDownload to the patch
                // path.
                SpStore.putBooleanWithContext(CGApp.application, "patch_mini_apk_ready", true)
                downloadPatch()
            } else {
                handleDownloadDone()
            }
        }

        /**
         * Stores pos as the resume point and empties md5, since the file is incomplete.
         */
        override fun onFail(code: Int, pos: Long) {
            logException("onFail, $code, $pos")
            info?.let {
                CGApp.application.getSharedPreferences("mini_download_cache", Context.MODE_PRIVATE).edit {
                    putString("url", it.downloadUrl)
                    putLong("progress", pos)
                    putLong("last", getApkFile().lastModified())
                    putString("md5", "")
                }
            }
            // Only codes 1 to 6 are mapped. Any other code throws IllegalArgumentException out of
            // this callback before listeners are told.
            val resId = when (code) {
                1 -> R.string.enhance_upgrade_err_user_cancel
                2 -> R.string.enhance_upgrade_err_net_error
                3 -> R.string.enhance_upgrade_err_no_space
                4 -> R.string.enhance_upgrade_err_check_error
                5 -> R.string.enhance_upgrade_err_unknow_error
                6 -> R.string.enhance_upgrade_connection_timeout
                else -> throw IllegalArgumentException("unknown error code")
            }
            val msg = getResString(resId)
            for (listener in listeners) {
                listener.onError(code, msg)
            }
        }

        /**
         * Persists status as the progress value and reports a paused state using the last progress
         * and expectedSize.
         */
        override fun onConnected(status: Long) {
            info?.let {
                CGApp.application.getSharedPreferences("mini_download_cache", Context.MODE_PRIVATE).edit {
                    putString("url", it.downloadUrl)
                    putLong("progress", status)
                    putLong("last", getApkFile().lastModified())
                    putString("md5", "")
                }
            }
            for (listener in listeners) {
                listener.onPaused(currentProgress, expectedSize)
            }
        }

        override fun onProgress(cur: Long, total: Long) {
            // Logs only every 30th progress callback.
            if (++progressLog == 30) {
                logInfo("download full apk onProgress, $cur, $totalSize")
                progressLog = 0
            }
            currentProgress = cur
            for (listener in listeners) {
                // Listeners get totalSize rather than the engine's total, so one progress scale
                // spans both the APK and patch phases.
                listener.onFullProgress(cur, totalSize)
            }
            // Example: totalSize 1000 and segmentCount 5 give slices of 200. At cur 250 with step
            // 1 the position is saved and step becomes 2, and the next save needs cur above 400.
            // One call advances at most one step, and nothing is saved once cur reaches totalSize.
            if (cur > totalSize / segmentCount * progressStep && cur < totalSize) {
                info?.let {
                    CGApp.application.getSharedPreferences("mini_download_cache", Context.MODE_PRIVATE).edit {
                        putString("url", it.downloadUrl)
                        putLong("progress", cur)
                        putLong("last", getApkFile().lastModified())
                        putString("md5", it.md5)
                    }
                }
                progressStep++
            }
        }

        /**
         * Clearing mEngine makes the next start build a new downloader. patchDownloader keeps its
         * reference.
         */
        override fun destroy() {
            logInfo("destroy")
            mEngine?.destroy()
            mEngine = null
            patchDownloader?.destroy()
        }

        override fun resume() {
            if (PatchUtil.hasEnoughSpace(spaceType) && PatchUtil.isPatchMiniApkReady()) {
                logInfo("resume patch, $resumeCount")
                // Offline, the first maxResumeRetries calls (counts 0, 1, 2) report error 2. The
                // fourth call finishes through handleDownloadDone without the patch. Both cases
                // return before onResumed.
                if (!NetworkHelper.isNetworkConnected()) {
                    if (resumeCount++ < maxResumeRetries) {
                        for (listener in listeners) {
                            listener.onError(2, "resume patch no net")
                        }
                    } else {
                        handleDownloadDone()
                    }
                    return
                }

                patchDownloader?.resume()
            } else {
                logInfo("resume")
                mEngine?.resumeDownload()
            }

            for (listener in listeners) {
                listener.onResumed()
            }
        }

        override fun setFullSpeedDownload(fullSpeed: Boolean) {
            this.fullSpeed = fullSpeed
            // A rate of 0 counts as unset and is loaded from config, defaulting to 80 percent.
            if (DownloadSpeedStore.rate == 0) {
                DownloadSpeedStore.rate = GameConfigHolder
                        .getIntOrDefault("mini", "download_bandwidth_rate", 80)
            }
            // Example: a measured bandwidth of 10,000,000 at rate 80 gives a limit of 8,000,000.
            val limit = (SpeedTestPrefs.getBandwidth() * DownloadSpeedStore.rate / 100.0).toLong()
            XLogHelper.infoTagged("DownloadSpeedStore", "download limitRate: ${DownloadSpeedStore.rate}" +
                    ", limit band width: $limit")
            if (PatchUtil.hasEnoughSpace(spaceType) && PatchUtil.isPatchMiniApkReady()) {
                logInfo("setFullSpeedDownload, set patch speed, $fullSpeed, $limit")
                patchDownloader?.setSpeedLimit(if (fullSpeed) Long.MAX_VALUE else limit, fullSpeed)
            } else {
                // Before start, request is null and only the fullSpeed field changes. start calls
                // this again once the task exists.
                if (fullSpeed) {
                    logInfo("setFullSpeedDownload, full speed download")
                    request?.maxSize = Long.MAX_VALUE
                } else {
                    logInfo("setFullSpeedDownload, limit:$limit")
                    request?.maxSize = limit
                }
            }
        }

        /**
         * Returns the last persisted position, which lags currentProgress until the next slice
         * save, failure or connect.
         */
        override fun getDownloadedSize() : Long {
            return CGApp.application.getSharedPreferences("mini_download_cache", Context.MODE_PRIVATE)
                    .getLong("progress", 0L)
        }

        override fun addListener(listener: DownloadListener) {
            listeners.add(listener)
        }

        override fun removeListener(listener: DownloadListener) {
            listeners.remove(listener)
        }

        private fun downloadPatch() {
            logInfo("start downloadPatch")
            // Does nothing when init found too little space and patchDownloader stayed null.
            patchDownloader?.startDownload(ObserverAdapter(this), fullSpeed)
        }

        /**
         * Sets the flag read by isDownloadComplete and records the APK's timestamp under its own
         * SpStore key.
         */
        private fun handleDownloadDone() {
            logInfo("handleDownloadDone")
            GameConfigHolder.setBoolean("mini_store", "is_download_complete", true)
            SpStore.putLong("cg_mini_game_apk_last_modified", getApkFile().lastModified())
            for (listener in listeners) {
                listener.onFinished()
            }
        }

        override fun isDownloadComplete(): Boolean {
            // The flag alone is not enough: a deleted or non-regular APK file makes this false.
            return with(getApkFile()) {
                exists()
                        && isFile
                        && GameConfigHolder.getBoolean("mini_store", "is_download_complete", false)
            }
        }

        /**
         * The patch path reports against totalSize and the full-APK path against expectedSize,
         * matching what each phase's progress uses.
         */
        override fun pause() {
            if (PatchUtil.hasEnoughSpace(spaceType) && PatchUtil.isPatchMiniApkReady()) {
                logInfo("pause patch")
                patchDownloader?.pause()
                for (listener in listeners) {
                    listener.onPaused(currentProgress, totalSize)
                }
            } else {
                logInfo("pause")
                mEngine?.pauseDownload()
                for (listener in listeners) {
                    listener.onPaused(currentProgress, expectedSize)
                }
            }
        }

        override fun getFile(): File {
            return getApkFile()
        }

        /**
         * Fetched once when the handler is built. Every space check in this class uses this value.
         */
        private var spaceType = PatchUtil.fetchDownloadSpaceType()
        private var forceDownload = false
        private var progressLog = 0
        /**
         * A set, so adding the same listener twice notifies it only once. Notification order is
         * unspecified.
         */
        private val listeners = HashSet<DownloadListener>(2)
        private val mCache = DownloadCache()
        /**
         * Serves as both the APK file name on disk and the name passed to DownloadTask.
         */
        private val mFileName = "cg_mini_game_apk"
        private var mEngine: FileDownloader? = null
        private val maxResumeRetries = 3

        private fun getApkFile(): File {
            return File(getDownloadDir(), mFileName)
        }

        private fun getDownloadDir(): String {
            // Places the APK in an "enhance" subdirectory of the app's external files directory.
            return "${CGApp.application.getExternalFilesDir(null)?.absolutePath}${File.separator}enhance"
        }

        private fun getResString(resId: Int): String {
            return CGApp.application.getString(resId)
        }

        private fun logException(msg: String, t: Throwable) {
            XLogHelper.errorStackFormat("MiniDownloadHandler", t, msg)
        }

        private fun logException(msg: String) {
            XLogHelper.errorTagged("MiniDownloadHandler", msg)
        }

        private fun logInfo(msg: String) {
            XLogHelper.infoTagged("MiniDownloadHandler", msg)
        }

        private fun logWarn(msg: String) {
            XLogHelper.warnTagged("MiniDownloadHandler", msg)
        }
    }

    /**
     * Returns AttractFlowDownloadHandler when attract flow is open and a fresh MiniDownloadHandler
     * otherwise.
     */
    fun createDownloader(isAttractFlowOpen:Boolean) : DownloadController2 {
        return if (isAttractFlowOpen) {
            AttractFlowDownloadHandler()
        } else {
            MiniDownloadHandler()
        }
    }
}
