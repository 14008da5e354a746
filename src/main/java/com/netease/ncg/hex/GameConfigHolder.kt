/*
 * Keeps the mini-game settings in the private preferences file cg_mini_v1_config, each under the
 * key "<group>_<key>" and always as a string. syncFromServer fills the file from the
 * customize-settings endpoint. The typed getters all read through getRawValue, getBoolean,
 * getIntOrNull or a preferences lookup and parse the text there. Missing or unparsable values fall
 * back to a default, so callers never see an exception from a bad stored value. Most feature flags
 * read the "mini" group. isApkDownloaded reads "mini_store".
 */
package com.netease.ncg.hex

import android.content.Context
import android.content.SharedPreferences
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.config.MiniV1ConfigSyncCallback
import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.plugin.export.interfaces.PatchUtil
import com.netease.android.cloudgame.utils.MiniUtils
import java.io.File
import kotlin.jvm.JvmOverloads

object GameConfigHolder {
    /** The holder itself, for callers that reach it under ConfigRepository. */
    @Suppress("PropertyName")
    val ConfigRepository: GameConfigHolder
        get() = this

    /**
     * Static field holding the holder itself. It shares its name with the isMatchDisabled() method
     * below but carries no flag.
     */
    @JvmField
    val isMatchDisabled: GameConfigHolder = this

    val preferences: SharedPreferences
        get() {
            return CGApp.getApplication().getSharedPreferences("cg_mini_v1_config", Context.MODE_PRIVATE)
        }

    /**
     * Fetches the group's settings and stores each as "<group>_<key>"; the callback runs after
     * success or failure.
     */
    fun syncFromServer(group: String, callback: Runnable?) {
        // The group is substituted into the path, so "mini" requests
        // /api/v1/customize-settings/mini.
        val request = object : SimpleHttp.GetRequest<String>(CGService.apiUrl("/api/v1/customize-settings/%s", group)) {}
        request.responseCallback = MiniV1ConfigSyncCallback(group, callback)
        request.failCallback = MiniConfigCallback2(callback)
        SimpleHttp.instance.send(request)
    }

    fun setString(group: String, key: String, value: String) {
        preferences.edit().putString(group + '_' + key, value).apply()
    }

    fun setBoolean(group: String, key: String, value: Boolean) {
        // Stored as the text "true" or "false", which getBoolean parses back.
        preferences.edit().putString("$group${'_'}$key", value.toString()).apply()
    }

    fun getRawValue(group: String, key: String): String? {
        return preferences.getString(group + '_' + key, null)
    }

    fun getStringOrDefault(group: String, key: String, defaultValue: String): String {
        // The elvis guards against a null coming back from the platform call, so the result is
        // never null.
        return preferences.getString(group + '_' + key, defaultValue) ?: defaultValue
    }

    fun getIntOrNull(group: String, key: String): Int? {
        // A value that is not an integer, such as "1.5" or "abc", yields null instead of throwing.
        return getRawValue(group, key)?.let {
            try {
                it.toInt()
            } catch (e: NumberFormatException) {
                null
            }
        }
    }

    fun getIntOrDefault(group: String, key: String, defaultValue: Int): Int {
        return getIntOrNull(group, key) ?: defaultValue
    }

    fun getNonEmptyStringOrDefault(group: String, key: String, defaultValue: String): String {
        // Both a missing key and a stored empty string give the default. For example,
        // quality_required stored as "" reads as "low".
        return preferences.getString(group + '_' + key, defaultValue).takeUnless { it.isNullOrEmpty() }
            ?: defaultValue
    }

    @JvmOverloads
    fun getBoolean(group: String, key: String, defaultValue: Boolean = false): Boolean {
        // an empty stored value falls back to the default
        return getRawValue(group, key)?.takeUnless { it.isEmpty() }?.let {
            // String.toBoolean is true only for "true" in any letter case, so a stored "1" or
            // "yes" reads as false rather than as the default.
            try {
                it.toBoolean()
            } catch (e: NumberFormatException) {
                null
            }
        } ?: defaultValue
    }

    fun getLimitAvailableMemory(): Long {
        // A missing key or a non-numeric value gives 0.
        return getRawValue("mini", "limit_available_memory")?.let {
            try {
                it.toLong()
            } catch (e: NumberFormatException) {
                null
            }
        } ?: 0L
    }


    fun isMinPacketLossLimitOn() = getBoolean("mini", "min_packet_loss_limit_switch", false)

    fun isMinLatencyLimitOn() = getBoolean("mini", "min_latency_limit_switch", false)

    fun isFreeModel() = getBoolean("mini", "free_model", false)

    fun isAutoImageQuality(): Boolean {
        // Only a stored integer 1 turns this on. A stored "true" gives false.
        return getIntOrNull("mini", "auto_image_quality") == 1
    }

    fun isAliasEnabled() = getBoolean("mini", "enable_alias")

    fun getQualityRequired(): String {
        return getNonEmptyStringOrDefault("mini", "quality_required", "low")
    }


    fun getRegisterLimitLink(): String? = getRawValue("mini", "register_limit_link")

    fun getReconnectSuccessText() = getStringOrDefault("mini", "reconnect_success_text", "")

    fun getWifiConnectSuccessText() = getStringOrDefault("mini", "wifi_connect_success_text", "")

    /**
     * Matching counts as disabled unless both switches read true. For example, match_app_channel
     * "true" with match_app_key missing gives true.
     */
    fun isMatchDisabled() = !(getBoolean("mini", "match_app_channel") && getBoolean("mini", "match_app_key"))

    fun getIconUrl(): String? = getRawValue("mini", "game_icon")

    fun getGameIcon(): String? = getIconUrl()

    @JvmStatic
    fun getApkPackage() = if (isMatchDisabled()) MiniUtils.getGamePackageName() else getStringOrDefault("mini", "apk_package", "")

    /**
     * With matching disabled, a fixed URL is returned instead of the synced one.
     */
    fun getApkGameOfficeUrl() = if (isMatchDisabled()) "https://download.example/release.apk" else getStringOrDefault("mini", "apk_game_office_url", "")

    /**
     * Defaults to true, so an unsynced or missing key leaves the feature on.
     */
    fun isVipSubscriptionOn() = getBoolean("mini", "vip_subscription_switch", true)

    fun isMPayTimeSwitchOn() = getBoolean("mini", "m_pay_time_switch", true)

    fun hideAllTimeQuotaToast() = getBoolean("mini", "hide_all_time_quota_toast")

    fun hideMobileTimeQuotaToast() = getBoolean("mini", "hide_mobile_time_quota_toast")

    fun hideWifiTimeQuotaToast() = getBoolean("mini", "hide_wifi_time_quota_toast")

    /**
     * The in-game download fetches the whole APK unless a patch is enabled for this game.
     */
    fun useFullApk() = !PatchUtil.isPatchEnabledForGame()

    fun isApkDownloaded() = getBoolean("mini_store", "is_download_complete", false)

    fun downloadedApkPath(): String? =
        File(CGApp.getApplication().getExternalFilesDir(null)?.absolutePath + File.separator + "enhance", "cg_mini_game_apk")
            .takeIf { it.isFile }?.absolutePath

    fun getWebViewUrl() = getStringOrDefault("mini", "webview_url", "")

    fun getSmallPlayToast() = getStringOrDefault("mini", "smallplay_toast", "")

    fun isRestartBallEnabled(): Boolean {
        val switchValue = getStringOrDefault("mini", "new_restart_game_switch", "")
        if (switchValue.isEmpty()) return false
        // Substring match, so a value such as "ball,menu" enables the ball.
        return switchValue.contains("ball")
    }

    fun isFullSpeedDownloadSupported(): Boolean {
        // A missing key defaults to Int.MAX_VALUE, which keeps this false. With the key set to
        // 300, an app versionCode of 305 passes.
        return CGApp.appInfo.versionCode >= getIntOrDefault("mini", "full_speed_download_android", Int.MAX_VALUE)
    }

    fun isApkDownloadSupported() = isFullSpeedDownloadSupported()

    fun isSpeedTestTipsEnabled() = AttractFlowHolder.isSpeedTestTipsEnabled()

    fun isFreeGuidedPayToastOn(): Boolean {
        return getBoolean("mini", "free_guided_pay_toast_switch", false)
    }

    fun isMemberGuidedPayToastOn(): Boolean {
        return getBoolean("mini", "member_guided_pay_toast_switch", false)
    }

    fun isVipTimeGuidedPayToastOn(): Boolean {
        return getBoolean("mini", "viptime_guided_pay_toast_switch", false)
    }

    interface ConfigResultListener {
        fun onResult(result: Boolean)
    }
}
