/*
 * Decides whether a game APK and an extra patch download fit on the device, and which download
 * mode to offer, using flags and cached sizes from SpStore and remote settings from
 * GameConfigHolder and CustomizeSettings. Storage checks take free space in the app's external
 * files directory, or the internal one when there is none, subtract the bytes to download and
 * compare the rest against a configured reserve. The APK size comes from the content_length_file
 * preferences keyed by URL and is cached under patch_game_apk_size as a fallback.
 * fetchDownloadSpaceType combines these checks into a DownloadSpaceType, and getDownloadSizes uses
 * it to decide whether the patch size counts.
 */
package com.netease.android.cloudgame.plugin.export.interfaces

import android.content.Context
import android.os.StatFs
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.config.CustomizeSettings
import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.ncg.hex.GameConfigHolder
import com.netease.ncg.hex.HexUtils
import com.netease.ncg.hex.InputCallback
import com.netease.ncg.hex.XLogHelper
import com.netease.ncg.hex.PatchDownloader
import com.netease.ncg.hex.PluginManager
import com.netease.ncg.hex.SpStore
import com.netease.ncg.hex.UrlBuilder
import org.json.JSONObject

object PatchUtil {

    /**
     * Evaluated once per process and also persisted: once patch_storage_has_init is set, later
     * processes return the stored patch_storage_is_available (default true) without measuring
     * storage again, even if free space has changed.
     */
    private val isGamePatchAvailable by lazy {
        val hasInit = SpStore.getBooleanOrDefault("patch_storage_has_init", false)
        if (hasInit) SpStore.getBooleanOrDefault("patch_storage_is_available", true)
        else {
            val gameApk = GameConfigHolder.getApkGameOfficeUrl()
            val apiSize =
                CGApp.getApplication().getSharedPreferences("content_length_file", Context.MODE_PRIVATE)
                    .getLong(gameApk, 0)
            // A positive content length wins and is cached; 0 means no length was recorded for
            // that URL, so the last cached size is used.
            val apkSize = if (apiSize > 0L) {
                SpStore.putLong("patch_game_apk_size", apiSize)
                apiSize
            } else SpStore.getLongWithContext(CGApp.getApplication(), "patch_game_apk_size")
            // Unlike isGameStorageAvailable, this check needs room for both the APK and the
            // PatchDownloader total.
            val totalSize = apkSize + PluginManager.getPlugin(PatchDownloader::class.java).totalSize
            val availableStorage = run {
                val file = CGApp.getApplication().getExternalFilesDir(null)
                    ?: CGApp.getApplication().getFilesDir()
                val path = file.absolutePath
                // Free bytes are available blocks times block size, e.g. 1,000,000 blocks of 4096
                // bytes give 4,096,000,000 bytes.
                StatFs(path).let { it.availableBlocksLong * it.blockSizeLong }
            }
            val configAvailableStorage = GameConfigHolder.getLimitAvailableMemory()

            // Strictly greater: with 5 GB free, 2 GB to download and a 3 GB reserve, 5 − 2 = 3 is
            // not greater than 3, so the result is false.
            val isAvailable = availableStorage - totalSize > configAvailableStorage
            HexUtils.logBooleanAppended(HexUtils.newBuilderWithLong(
                "isGamePatchStorageAvailable, availableStorage: ", availableStorage, ", totalSize: "
            ).append(totalSize).append(
                ", configAvailableStorage: "
            ).append(configAvailableStorage).append(", isAvailable: "), isAvailable, "PatchUtil")
            SpStore.putBoolean("patch_storage_has_init", true)
            SpStore.putBoolean("patch_storage_is_available", isAvailable)
            isAvailable
        }
    }

    /**
     * Caches the first isGameStorageAvailable result for this process only and is not persisted;
     * direct calls to isGameStorageAvailable measure again each time.
     */
    private val isGameAvailable by lazy {
        isGameStorageAvailable()
    }

    fun isGameStorageAvailable(): Boolean {
        val gameApk = GameConfigHolder.getApkGameOfficeUrl()
        val apiSize =
            CGApp.getApplication().getSharedPreferences("content_length_file", Context.MODE_PRIVATE).getLong(gameApk, 0)
        val apkSize = if (apiSize > 0L) {
            setPatchGameApkSize(apiSize)
            apiSize
        } else getPatchGameApkSize()
        val totalSize = apkSize
        val availableStorage = run {
            val file = CGApp.getApplication().getExternalFilesDir(null)
                ?: CGApp.getApplication().getFilesDir()
            val path = file.absolutePath
            StatFs(path).let { it.availableBlocksLong * it.blockSizeLong }
        }
        val configAvailableStorage = GameConfigHolder.getLimitAvailableMemory()

        val isAvailable = availableStorage - totalSize > configAvailableStorage
        HexUtils.logBooleanAppended(HexUtils.newBuilderWithLong("isGameStorageAvailable, availableStorage: ", availableStorage, ", apkSize: ").append(apkSize).append(", configAvailableStorage: ").append(configAvailableStorage).append(", isAvailable: "), isAvailable, "PatchUtil")

        return isAvailable
    }

    @JvmStatic
    fun isDevicePerformanceAllowed(): Boolean {
        // Defaults to true when the flag has never been written.
        return SpStore.getBooleanOrDefault("patch_device_performance_allowed", true)
    }

    @JvmStatic
    fun isPatchEnabled(): Boolean {
        return "disable" != "disable"
    }

    @JvmStatic
    fun isPatchEnabledForGame(): Boolean {
        if (!PatchUtil.isPatchEnabled()) return false

        // enable_games is a comma-separated list; the empty default is rejected before splitting,
        // and membership needs an exact element match, since the pieces are not trimmed.
        val enableGames = CustomizeSettings.getStringOrDefault("va_v2_patch", "enable_games", "")
        return enableGames.isNotEmpty() && "disable" in enableGames.split(",")
    }

    @JvmStatic
    fun getPatchRetryLimit(): Int {
        return if ("disable" == "ymjh") {
            1000
        } else 100
    }


    @JvmStatic
    fun getPatchProgress(): Long {
        val progress =
            SpStore.getLongWithContext(CGApp.getApplication(), "patch_progress")
        XLogHelper.infoTagged("PatchUtil", "getPatchProgress, $progress")
        return progress
    }


    @JvmStatic
    fun isPatchMiniApkReady(): Boolean {
        return SpStore.getBooleanWithContext(CGApp.getApplication(), "patch_mini_apk_ready", false)
    }

    /**
     * In the request branch, success posts the response's result field to the main handler and
     * failure posts true; with the config flag off, false is delivered at once on the calling
     * thread, while the outer else posts false to the main handler.
     */
    @JvmStatic
    fun checkRoleExistence(callback: InputCallback<Boolean>) {
        if ("ymjh" == "disable") {
            val checkRoleEnabled = GameConfigHolder.getIntOrDefault(
                "mini", "ymjh_exist_user",
                0
            ) == 1
            if (checkRoleEnabled) {
                XLogHelper.infoTagged("PatchUtil", "checkRoleExistence enabled")
                // anonymous subclass keeps the generic response type
                val request = object : SimpleHttp.TypedRequest<String>(
                    UrlBuilder.build("/api/v2/micro_user_account/role_existence")
                ) {}
                request.successListener = object : SimpleHttp.SuccessListener<String> {
                    override fun onSuccess(response: String?) {
                        CGApp.getMainHandler().post(
                            object : Runnable {
                                override fun run() {
                                    XLogHelper.infoTagged("PatchUtil", HexUtils.newBuilderFrom("checkRoleExistence success: ").append(response).toString())
                                    // optBoolean falls back to true when result is absent or
                                    // cannot be read as a boolean.
                                    callback.onResult(
                                        JSONObject(response).optBoolean(
                                            "result", true
                                        )
                                    )
                                }
                            }
                        )
                    }
                }
                request.failListener = object : SimpleHttp.FailListener {
                    override fun onFail(code: Int, msg: String?) {
                        CGApp.getMainHandler().post(
                            object : Runnable {
                                override fun run() {
                                    callback.onResult(true)
                                }
                            }
                        )
                    }
                }
                SimpleHttp.Dispatcher.enqueue(request)
            } else {
                XLogHelper.infoTagged("PatchUtil", "checkRoleExistence disabled")
                callback.onResult(false)
            }
        } else {
            CGApp.getMainHandler().post(
                object : Runnable {
                    override fun run() {
                        callback.onResult(false)
                    }
                }
            )
        }
    }

    @JvmStatic
    fun resolveDownloadSpaceType(): DownloadSpaceType {
        // Measures storage again on every call instead of using the cached isGameAvailable, and
        // yields only YMJH_NO_SPACE or ALL.
        return if (!isGameStorageAvailable()) DownloadSpaceType.YMJH_NO_SPACE
        else DownloadSpaceType.ALL
    }

    @JvmStatic
    fun hasEnoughSpace(type: DownloadSpaceType): Boolean {
        // Returns true for ALL, false for every other type.
        return type == DownloadSpaceType.ALL
    }

    /**
     * With the patch enabled for the game and patch_game_disable_function unset: if
     * disable_download_full_package is 1, a failed storage check gives YMJH_NO_SPACE or
     * DISABLE_DOWNLOAD and a passed one ALL; otherwise disable_download_patch = 1 with short patch
     * storage gives ONLY_GAME, and anything else ALL. Without the patch, ONLY_GAME is returned
     * unless the full package is disabled and the game storage check fails, which gives
     * DISABLE_DOWNLOAD.
     */
    @JvmStatic
    fun fetchDownloadSpaceType(): DownloadSpaceType {
        val disablePatch = SpStore.getBooleanOrDefault("patch_game_disable_function", false)
        return if (isPatchEnabledForGame() && !disablePatch) {
            if (GameConfigHolder.getIntOrDefault(
                    "mini",
                    "disable_download_full_package",
                    0
                ) == 1
            ) {
                if ("ymjh" == "disable") {
                    if (!isGameAvailable) DownloadSpaceType.YMJH_NO_SPACE
                    else DownloadSpaceType.ALL
                } else {
                    if (!isGamePatchAvailable) DownloadSpaceType.DISABLE_DOWNLOAD
                    else DownloadSpaceType.ALL
                }
            } else if (GameConfigHolder.getIntOrDefault(
                    "mini",
                    "disable_download_patch",
                    0
                ) == 1 && !isGamePatchAvailable
            ) {
                // Because && short-circuits, the lazy isGamePatchAvailable is evaluated here, and
                // its result persisted, only when disable_download_patch is 1.
                DownloadSpaceType.ONLY_GAME
            } else DownloadSpaceType.ALL
        } else {
            // The || short-circuits too, so isGameAvailable is measured only when
            // disable_download_full_package is 1.
            if (GameConfigHolder.getIntOrDefault(
                    "mini",
                    "disable_download_full_package",
                    0
                ) != 1 || isGameAvailable
            ) DownloadSpaceType.ONLY_GAME
            else DownloadSpaceType.DISABLE_DOWNLOAD
        }.also { XLogHelper.infoTagged("PatchUtil", "fetchDownloadSpaceType: $it, isDisablePatch: $disablePatch") }
    }

    fun getPatchGameApkSize(): Long {
        return SpStore.getLongWithContext(CGApp.getApplication(), "patch_game_apk_size")
    }

    /**
     * Written whenever isGameStorageAvailable or getDownloadSizes sees a positive content length;
     * the lazy patch check writes the same key directly.
     */
    fun setPatchGameApkSize(size: Long) {
        SpStore.putLong("patch_game_apk_size", size)
    }

    /**
     * Returns [apkSize, totalSize]. Only in ALL mode does the cached size stand in for a missing
     * length and the PatchDownloader total get added; otherwise a missing length stays 0 and both
     * entries are equal. Example: an 800 MB APK and a 200 MB patch give [800 MB, 1000 MB] in ALL
     * mode and [800 MB, 800 MB] otherwise.
     */
    @JvmStatic
    fun getDownloadSizes(url: String): LongArray {
        var totalSize: Long
        var apkSize = CGApp.getApplication().getSharedPreferences("content_length_file", Context.MODE_PRIVATE).getLong(
            url, 0
        )
        if (fetchDownloadSpaceType() == DownloadSpaceType.ALL) {
            apkSize = if (apkSize > 0L) {
                setPatchGameApkSize(apkSize)
                apkSize
            } else getPatchGameApkSize()
            totalSize = apkSize + PluginManager.getPlugin(PatchDownloader::class.java).totalSize
        } else totalSize = apkSize
        return longArrayOf(apkSize, totalSize)
    }
}
