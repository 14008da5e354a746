/*
 * Gson-mapped cloud game configuration whose fields take their values from the matching JSON keys.
 * Keys absent from the JSON keep the initial values here: null for most fields and false for the
 * two plain Booleans. The two helpers check whether a background image URL is an https address.
 */
package com.netease.ncg.hex

import android.text.TextUtils
import com.google.gson.annotations.SerializedName

public class CloudGameConfig {
    @SerializedName("background")
    public var background: String? = null

    @SerializedName("pad_background")
    public var padBackground: String? = null

    @SerializedName("new_user_free_time")
    public var newUserFreeTime: Int? = null

    @SerializedName("daily_login_free_time")
    public var dailyLoginFreeTime: Int? = null

    @SerializedName("daily_free_time_limit")
    public var dailyFreeTimeLimit: Int? = null

    @SerializedName("newuser_freetime_toast")
    public var newUserFreeToast: String? = null // 新用户免费 toast 文案

    @SerializedName("login_freetime_toast")
    public var loginFreeToast: String? = null // 登录免费 toast 文案

    @SerializedName("daily_award_count")
    public var dailyAwardCount: Int? = null

    @SerializedName("clear_login")
    public var clearLogin: Boolean = false

    @SerializedName("silent_speed_test")
    public var silentSpeedTest: Boolean = false

    @SerializedName("apk_package")
    public var apkPackage: String? = null // 游戏包名

    @SerializedName("disclaimer_top")
    public var topDisclaimer: String? = null // 免责声明

    @SerializedName("disclaimer_bottom")
    public var bottomDisclaimer: String? = null // 免责声明

    /**
     * Nullable, so an explicit JSON null sets it to null rather than false.
     */
    @SerializedName("support_multiboxing_switch")
    public var supportMultiboxingSwitch: Boolean? = false //是否支持多开游戏， 默认为不支持

    fun isBackgroundHttps(): Boolean {
        return !TextUtils.isEmpty(background) && background!!.startsWith("https://")
    }

    fun isPadBackgroundHttps(): Boolean {
        return !TextUtils.isEmpty(padBackground) && padBackground!!.startsWith("https://")
    }
}
