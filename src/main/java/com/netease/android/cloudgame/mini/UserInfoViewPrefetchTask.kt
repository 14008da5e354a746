/*
 * Background task that caches the content length of the official APK download URL. When the mini
 * download_office_switch config flag is set, it also fetches the low-performance-phone setting.
 */
package com.netease.android.cloudgame.mini

import com.netease.android.cloudgame.config.CustomizeSettings
import com.netease.android.cloudgame.network.ContentLengthCache
import com.netease.ncg.hex.GameConfigHolder

object UserInfoViewPrefetchTask : Runnable {
    override fun run() {
        val officeUrl = GameConfigHolder.getApkGameOfficeUrl()
        ContentLengthCache.fetchContentLength(officeUrl)
        if (GameConfigHolder.getBoolean("mini", "download_office_switch", false))
            CustomizeSettings.fetchSetting("judge_low_performance_phone", "dzpd_mini_1", true)
    }
}
