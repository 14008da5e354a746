/*
 * Runnable that warms two caches. It fetches the content length of the office APK URL and, when
 * the mini download_office_switch config is on, one customize setting.
 */
package com.netease.ncg.hex

import com.netease.android.cloudgame.config.CustomizeSettings
import com.netease.android.cloudgame.network.ContentLengthCache

/**
 * 小程序相关资源预下载
 */
object ResourcePrefetchTask : Runnable {
    override fun run() {
        // 预拉取小程序游戏办公的安装包大小
        ContentLengthCache.fetchContentLength(GameConfigHolder.getApkGameOfficeUrl())

        // 预拉取小程序下载游戏办公的策略配置
        if (GameConfigHolder.getBoolean("mini", "download_office_switch", false)) {
            CustomizeSettings.fetchSetting(
                "judge_low_performance_phone", "dzpd_mini_1", true
            )
        }
    }
}
