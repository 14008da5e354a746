/*
 * Checks for, downloads and installs app upgrades. requestUpgradeInfo asks the server for the
 * current version and reports hasUpgrade through UpgradeCallback. startDownload loads the saved
 * download state from the enhance_upgrade_cache preferences into DownloadCache and fetches the
 * content length. doDownload then either reports an already complete APK or starts or resumes
 * FileDownloader into filesDir/enhance_upgrade/NCGUpgrade.apk. Download callbacks save progress
 * back into those preferences and fan out to every registered UpgradeListener, and installApk
 * opens the APK with the system installer.
 */
package com.netease.ncg.hex

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Build
import android.os.StrictMode
import android.text.TextUtils
import androidx.annotation.UiThread
import androidx.annotation.WorkerThread
import androidx.core.content.FileProvider
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.enhance.R
import com.netease.android.cloudgame.enhance.upgrade.UpgradeResponse
import com.netease.android.cloudgame.network.ContentLengthCache
import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.utils.isEqualNonEmpty
import com.netease.ncg.hex.NEApp.getApp
import java.io.File

open class UpgradeApi {
    /**
     * Receives the server answer after hasUpgrade, isNewVersion and tips have been filled in.
     */
    interface UpgradeCallback {
        fun onUpgradeChecked(response: UpgradeResponse)
    }

    /**
     * Marker type with no members, used as the declared type of INSTANCE.
     */
    interface UpgradeManager

    /**
     * Every callback is broadcast to all listeners in the manager's listeners set.
     */
    interface UpgradeListener {
        fun onProgress(current: Long, total: Long)

        /**
         * 下载暂停
         */
        fun onPaused()
        fun onResumed()
        fun onUpgradeAvailable(response: UpgradeResponse)
        fun onDownloadSuccess()
        fun onError(code: Int, errorString: String)
    }

    companion object {

        private const val TAG = "x7"

        /**
         * Single shared manager, created when the companion is initialized.
         */
        val INSTANCE: UpgradeManager = PlatformUpgradeMgrIml()
    }

    /**
     * Mirror of the enhance_upgrade_cache preferences: the URL of the last download, the bytes on
     * disk, the file's lastModified time, and the md5, which is empty after a pause or error.
     */
    class DownloadCache {
        var url: String? = null
        var progress = 0L
        var last = 0L
        var md5: String? = null

        companion object {
            /**
             * True only when the cached url is non-empty, equals url, and both the saved byte
             * count and modification time match exactly; for example, a cache of (u, 1000, T)
             * matches (u, 1000, T) but not (u, 999, T).
             */
            fun matchesCache(
                    cache: DownloadCache,
                    url: String?,
                    progress: Long,
                    lastModified: Long,
                    md5: String?
            ): Boolean {
                return !cache.url.isNullOrEmpty()
                        && cache.url == url
                        && cache.progress == progress && cache.last == lastModified
            }
        }
    }

    class PlatformUpgradeMgrIml : UpgradeManager, DownloadCallback {
        private var upgradeResponse: UpgradeResponse? = null
        private var downloadTask: FileDownloader? = null
        val listeners: MutableSet<UpgradeListener> = HashSet<UpgradeListener>(2)
        private val cache = DownloadCache()
        /**
         * Recomputed on each access from downloadDir, so every caller refers to the same fixed
         * path.
         */
        private val apkFile: File
            get() = File(downloadDir, "NCGUpgrade.apk")

        fun installApk(context: Context) {
            val apkFile = apkFile
            if (!apkFile.exists()) {
                return
            }
            XLogHelper.debug(
                    TAG, "current version : " + Build.VERSION.SDK_INT
            )
            var fileUri: Uri
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    val packageName = context.packageName
                    XLogHelper.debug(
                            TAG, "current packageName : $packageName"
                    )
                    fileUri = FileProvider.getUriForFile(
                            context, AppPackageUtil.getPackageName2(), apkFile
                    )
                } catch (e: IllegalArgumentException) {
                    // 回退为非沙盒的 file uri
                    val policy = StrictMode.VmPolicy.Builder().build()
                    // getUriForFile throws IllegalArgumentException when the provider does not
                    // cover this path; resetting to an empty VmPolicy stops StrictMode from
                    // rejecting the plain file URI used instead.
                    StrictMode.setVmPolicy(policy)
                    fileUri = Uri.fromFile(apkFile)
                } catch (e: Throwable) {
                    // Any other failure gives up on a local install and opens the server download
                    // URL in a browser, or the environment fallback URL when none is known.
                    XLogHelper.throwableStack(e)
                    var url: String
                    val upgradeResponse = upgradeResponse
                    if (upgradeResponse != null && !TextUtils.isEmpty(
                                    upgradeResponse.downloadUrl
                            )
                    ) {
                        url = upgradeResponse.downloadUrl!!
                    } else {
                        url = CGService.env.fallbackUrl
                    }
                    openDownloadUrl(context, url)
                    return
                }
                try {
                    val i = Intent(Intent.ACTION_VIEW)
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    i.setDataAndType(
                            fileUri, "application/vnd.android.package-archive"
                    )
                    // A missing installer activity or any other start failure is swallowed.
                    context.startActivity(i)
                } catch (e: Exception) {
                }
            } else {
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    // Before N, the raw file path is used directly and no read-permission flag is
                    // needed.
                    intent.setDataAndType(Uri.parse("file://" + apkFile.path), "application/vnd.android.package-archive")
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                } catch (e: Exception) {
                }
            }
        }

        /**
         * Records the finished file's length and modification time together with the server md5,
         * so a later doDownload can recognize the complete APK without downloading again.
         */
        override fun onDownloadComplete(file: File) {
            upgradeResponse?.apply {
                val prefs = getApp().getSharedPreferences("enhance_upgrade_cache", Context.MODE_PRIVATE)
                prefs.edit()
                        .putString("url", downloadUrl)
                        .putLong("progress", file.length())
                        .putLong("last", file.lastModified())
                        .putString("md5", md5)
                        .apply()
            }
            for (l in listeners) {
                l.onDownloadSuccess()
            }
        }

        override fun onProgress(file: Long, total: Long) {
            for (l in listeners) {
                l.onProgress(file, total)
            }
        }

        /**
         * Saves the partial byte count so that a later startDownload can resume from it, with an
         * empty md5.
         */
        override fun onDownloadError(code: Int, file: Long) {
            upgradeResponse?.apply {
                val prefs = getApp().getSharedPreferences("enhance_upgrade_cache", Context.MODE_PRIVATE)
                prefs.edit()
                        .putString("url", downloadUrl)
                        .putLong("progress", file)
                        .putLong("last", apkFile.lastModified())
                        .putString("md5", "")
                        .apply()
            }
            // Codes 1 to 6 each map to a message. Any other code throws IllegalArgumentException
            // before listeners hear of the error, after the state has already been saved.
            val errorMsgId = when (code) {
                6 -> R.string.enhance_upgrade_connection_timeout
                4 -> R.string.enhance_upgrade_err_check_error
                2 -> R.string.enhance_upgrade_err_net_error
                3 -> R.string.enhance_upgrade_err_no_space
                1 -> R.string.enhance_upgrade_err_user_cancel
                5 -> R.string.enhance_upgrade_err_unknow_error
                else -> throw IllegalArgumentException("unknown error code")
            }
            val errorMsg = getErrorString(errorMsgId)
            for (l in listeners) {
                l.onError(code, errorMsg)
            }
        }

        /**
         * Saves state the same way as on error, so a later startDownload can continue from the
         * saved offset.
         */
        override fun onDownloadPaused(file: Long) {
            upgradeResponse?.apply {
                val prefs = getApp().getSharedPreferences("enhance_upgrade_cache", Context.MODE_PRIVATE)
                prefs.edit()
                        .putString("url", downloadUrl)
                        .putLong("progress", file)
                        .putLong("last", apkFile.lastModified())
                        .putString("md5", "")
                        .apply()
            }
            for (l in listeners) {
                l.onPaused()
            }
        }

        fun requestUpgradeInfo(
                context: Context,
                source: String,
                silent: Boolean,
                callback: UpgradeCallback,
                failCallback: SimpleHttp.FailCallback?
        ) {
            val versionCode = CGApp.appInfo.versionCode
            val request = object : SimpleHttp.Request<UpgradeResponse>(
                    CGService.env.apiUrl + "/api/v2/micro_versions/@current") {
                // The request parameters are fixed channel identifiers plus the package name and
                // the current version code.
                init {
                    params.put("app_channel", "example_channel_cps_dev")
                    params.put("ncg_channel", "dzpd_mini")
                    params.put("game_code", "dzpd_mini_1")
                    params.put("package_name", getApp().packageName)
                    params.put("version_code", versionCode)
                    successListener = SimpleHttp.SuccessCallback<UpgradeResponse> { response ->
                        response.hasUpgrade = false
                        val version = response.version
                        val current = versionCode.toLong()
                        response.isNewVersion = version > current
                        if (silent) {
                            checkVersion(response)
                        }
                        // An empty tips string is replaced by the enhance_upgrade_need text.
                        response.tips = if (TextUtils.isEmpty(response.tips))
                            getApp().getString(R.string.enhance_upgrade_need) else response.tips
                        if (response.version > current) {
                            response.hasUpgrade = true
                        } else {
                            val file = apkFile
                            if (file.exists()) {
                                file.delete()
                            }
                        }
                        callback.onUpgradeChecked(response)
                    }
                    failListener = SimpleHttp.FailCallback { code, msg ->
                        if (!silent) {
                            EnhanceUtils.showToastText("网络连接错误[$code]")
                        }
                        failCallback?.onFail(code, msg)
                    }
                }
            }
            SimpleHttp.client.enqueue(request)
        }

        @WorkerThread
        override fun verifyDownloadedFile(file: File): Boolean {
            val apkPath = apkFile.absolutePath
            var info: PackageInfo? = null
            if (!apkPath.isNullOrEmpty()) {
                val apk = File(apkPath)
                if (apk.exists() && apk.isFile) {
                    try {
                        info = CGApp.getApplicationContext().packageManager.getPackageArchiveInfo(apk.absolutePath, 0)
                    } catch (e: Exception) {
                        XLogHelper.error("AppUtils", e)
                    }
                }
            }
            // A missing or unparsable APK fails verification; parse exceptions are logged, not
            // thrown.
            if (info == null) {
                return false
            }
            XLogHelper.info(TAG, "package name: \$packageName, mInfo?.appid: \${mInfo?.appid}")
            val upgradeResponse = upgradeResponse
            return upgradeResponse != null && isEqualNonEmpty(upgradeResponse.packageName, info.packageName)
        }

        override fun shouldDownload(url: String, size: Long): Boolean = super.shouldDownload(url, size)

        /**
         * force skips the completed-file shortcut and restarts the download from byte 0.
         */
        private fun doDownload(force: Boolean, response: UpgradeResponse, apk: File) {
            // 如果文件已经下载
            if (!force) {
                // The expected size is read from content_length_file under the download URL, or 0
                // if absent. With a length of 5000, a saved progress of 5000 after completion
                // matches, while 3000 saved after a pause does not.
                val cached = DownloadCache.matchesCache(
                        cache,
                        response.downloadUrl,
                        CGApp.getApplicationContext().getSharedPreferences("content_length_file", Context.MODE_PRIVATE)
                                .getLong(response.downloadUrl, 0L),
                        apk.lastModified(),
                        response.md5
                )
                if (cached) {
                    for (l in listeners) {
                        l.onUpgradeAvailable(response)
                    }
                    for (l in listeners) {
                        l.onDownloadSuccess()
                    }
                    return
                }
            }
            // The resume offset reuses the saved byte count only when the URL is unchanged and the
            // file on disk still has the saved modification time; otherwise the download starts at
            // 0. For example, a saved (u, 3000, T) with an APK lastModified of T resumes at 3000.
            val progress = if (!force && cache.url == response.downloadUrl
                    && apk.exists() && apk.isFile && cache.last == apk.lastModified()) {
                cache.progress
            } else {
                0L
            }
            downloadTask?.start(DownloadTask(
                    response.downloadUrl,
                    downloadDir,
                    "NCGUpgrade.apk",
                    progress
            ))
            // Routes the task's progress, pause, error and completion callbacks to this manager.
            downloadTask?.listener = this
            for (l in listeners) {
                l.onUpgradeAvailable(response)
            }
        }

        @UiThread
        fun startDownload(response: UpgradeResponse, force: Boolean) {
            // Download callbacks read upgradeResponse to save state, so it is set before anything
            // starts.
            upgradeResponse = response
            val apk = apkFile
            cache.apply {
                val prefs = getApp().getSharedPreferences("enhance_upgrade_cache", Context.MODE_PRIVATE)
                url = prefs.getString("url", "")
                progress = prefs.getLong("progress", 0L)
                last = prefs.getLong("last", 0L)
                md5 = prefs.getString("md5", "")
            }
            // Reuses one downloader across calls.
            downloadTask = downloadTask ?: EnhanceUtils.createDownloader()
            // doDownload runs from the content-length callback, after the size it compares against
            // has been fetched.
            ContentLengthCache.fetchContentLength(response.downloadUrl) { doDownload(force, response, apk) }
        }

        fun pauseDownload() {
            // Listeners are told at once, without waiting for the downloader.
            downloadTask?.pause()
            for (l in listeners) {
                l.onPaused()
            }
        }

        fun resumeDownload() {
            downloadTask?.resume()
            for (l in listeners) {
                l.onResumed()
            }
        }

        private fun checkVersion(response: UpgradeResponse): Boolean {
            response.version.compareTo(0L)
            return false
        }

        /**
         * Opens url in any activity that handles it, then copies it to the clipboard and shows a
         * toast whether or not the open succeeded.
         */
        fun openDownloadUrl(context: Context, url: String) {
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } catch (e: Exception) {
            }

            // 同时复制到粘贴板
            val clipboard = context.getSystemService("clipboard") as ClipboardManager?
            val clip = ClipData.newPlainText("", url)
            if (clipboard != null) {
                clipboard.setPrimaryClip(clip)
            }
            EnhanceUtils.showToastText("copied download url")
        }

        private fun getErrorString(errCodeRes: Int): String {
            return getApp().getString(errCodeRes)
        }

        /**
         * A directory in private app storage; apkFile derives from it.
         */
        private val downloadDir: String
            get() {
                return (getApp().filesDir.path
                        + File.separator + "enhance_upgrade")
            }
    }
}
