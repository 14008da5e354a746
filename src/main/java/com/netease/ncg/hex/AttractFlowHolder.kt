/*
 * Reads mini-game labels and feature switches from one private preferences file, with each getter
 * fixing its group, key and fallback. Label getters fall back to a localized string resource, and
 * the download links fall back to an empty string. Switches are stored as strings and parsed to
 * booleans. The attract-flow checks build on each other: Android-enabled needs the switch and the
 * platform entry, active also needs the type entry, and the download and jump-url checks add the
 * link type on top. Every call reads the preferences again, so there is no cache to invalidate.
 */
package com.netease.ncg.hex

import android.content.Context
import android.content.SharedPreferences
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.commonui.R
import com.netease.android.cloudgame.utils.getStringById

/**
 * Values live in the "cg_mini_v1_config" preferences under "group_key"; for example, group "mini" and
 * key "free_time_name" give "mini_free_time_name".
 */
object AttractFlowHolder {
    /**
     * Returns the object itself; the static getter lets Java callers reach it without naming
     * INSTANCE.
     */
    @JvmStatic
    val instance: AttractFlowHolder
        get() = this

    /**
     * An in-memory override that is ANDed with the stored support-time switch; setting it false
     * turns support time off whatever the preferences say.
     */
    var supportTimeEnabled = true
    var debugFlag = false

    fun getAttractFlowButtonText(default: String): String {
        return getConfigOrEmpty("mini", "attract_flow_android_btn_text", default)
    }

    fun getAttractFlowDownloadLinkA(): String {
        return getConfigOrEmpty("mini", "attract_flow_a_download_link", "")
    }

    fun getAttractFlowDownloadLinkB(): String {
        return getConfigOrEmpty("mini", "attract_flow_b_download_link", "")
    }

    fun getFreeTimeName(): String {
        return getConfigOrEmpty("mini", "free_time_name", getStringById(R.string.common_free_time))
    }

    fun getFeeTimeName(): String {
        return getConfigOrEmpty("mini", "fee_time_name", getStringById(R.string.common_mini_ncg_time))
    }

    fun getVipTimeName(): String {
        return getConfigOrEmpty("mini", "vip_time_name", getStringById(R.string.common_mini_unlimited_play_membership))
    }

    fun getVipName(): String {
        return getConfigOrEmpty("mini", "vip_name", getStringById(R.string.common_mini_vip))
    }

    /** Whether the menu offers buying; the purchase itself still goes through the pay service. */
    fun isPayEnabled(): Boolean = getBooleanConfig("mini", "pay_switch", true)

    /**
     * Fetched from the application on every access, so the application must already exist before
     * any getter runs.
     */
    val prefs: SharedPreferences
        get() = CGApp.getApplication().getSharedPreferences("cg_mini_v1_config", Context.MODE_PRIVATE)

    fun getRawConfig(group: String, key: String): String? {
        return prefs.getString("${group}_$key", null)
    }

    /**
     * A stored empty string is returned as it is, so "" with default "x" gives "".
     */
    fun getConfigOrDefault(group: String, key: String, default: String): String {
        return prefs.getString("${group}_$key", default) ?: default
    }

    /**
     * Unlike getConfigOrDefault, a stored empty string also falls back, so "" with default "x"
     * gives "x".
     */
    fun getConfigOrEmpty(group: String, key: String, default: String): String {
        return prefs.getString("${group}_$key", default).takeIf { !it.isNullOrEmpty() } ?: default
    }

    fun getBooleanConfig(group: String, key: String, default: Boolean): Boolean {
        // Only a missing or empty value uses the default; any other text goes through toBoolean,
        // so "1" or "yes" reads as false and "TRUE" as true.
        return getRawConfig(group, key)?.takeIf { it.isNotEmpty() }?.toBoolean() ?: default
    }

    fun isAttractFlowDownloadType(): Boolean {
        // The link type must match exactly, and an unset type matches neither "download" nor
        // "jump_url".
        return isAttractFlowActive() && getConfigOrDefault("mini", "attract_flow_android_jump_link_type", "") == "download"
    }

    fun isAttractFlowJumpUrlType(): Boolean {
        return isAttractFlowActive() && getConfigOrDefault("mini", "attract_flow_android_jump_link_type", "") == "jump_url"
    }

    fun isAttractFlowAndroidEnabled(): Boolean {
        // contains is a substring test on the raw list, so a value such as
        // "ios,android-mobile-apk" passes.
        return getBooleanConfig("mini", "attract_flow_switch", false) && getConfigOrDefault("mini", "attract_flow_platforms", "").contains("android-mobile-apk")
    }

    fun isAttractFlowActive(): Boolean {
        return isAttractFlowAndroidEnabled() && getConfigOrDefault("mini", "attract_flow_types", "").contains("attract_flow")
    }

    fun isBluRayEnabled(): Boolean {
        return getBooleanConfig("mini", "blu_ray_switch", false)
    }

    fun isSupportTimeEnabled(): Boolean {
        // Both the in-memory flag and the stored switch must be true; a missing stored value
        // counts as true.
        return supportTimeEnabled && getBooleanConfig("mini", "support_time_switch", true)
    }

    fun isSpeedTestTipsEnabled(): Boolean {
        return getBooleanConfig("mini", "speed_test_tips_switch", false)
    }
}
