/*
 * Handles a config response for the mini quick view by loading the device-specific background when
 * its flag allows, optionally starting a silent latency test, and launching the game when the
 * account's dialog has not been shown yet. It always ends by refreshing the disclaimers.
 */
package com.netease.ncg.hex

import com.netease.android.cloudgame.mini.MiniQuickView
import com.netease.android.cloudgame.mini.R
import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.utils.DevicesUtils
import com.netease.android.cloudgame.utils.getActivityFromContext

class MiniQuickViewCallback<T>(val mView: MiniQuickView) : SimpleHttp.ResponseCallback<T> {
    override fun onResponse(response: T) {
        // T has to be CloudGameConfig; any other response type throws ClassCastException here.
        val config = response as CloudGameConfig
        // Pads use the pad flag and pad URL, and other devices use the normal ones; the
        // placeholder instead follows mView.isPad.
        if (if (DevicesUtils.isPad()) config.isPadBackgroundHttps() else config.isBackgroundHttps()) {
            val bgUrl = if (DevicesUtils.isPad()) config.padBackground!! else config.background!!
            mView.viewHolder?.bg?.let { bg ->
                GlideImageLoader.getInstance()
                    .loadImage(bg.context, bg, bgUrl, if (mView.isPad) mView.padBgResId else R.drawable.mini_bg)
            }
        }

        if (config.silentSpeedTest) {
            PluginManager.getPlugin(GameLaunchService::class.java).runSilentLatencyTest()
        }

        if (!AccountPrefUtil.getInstance().isDialogShown()) {
            mView.getActivityFromContext()?.let {
                PluginManager.getPlugin(GameLaunchService::class.java).startGame(it, "dzpd_mini_1", "mobile")
            }
        }

        MiniQuickView.updateDisclaimers(mView, config)
    }
}
