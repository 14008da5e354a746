/*
 * On click, asks GameLaunchService to start a game with fixed arguments, but skips the click when
 * AccountPrefUtil is disabled or GameLauncher is busy.
 */
package com.netease.ncg.hex

import android.app.Activity
import android.view.View
import com.netease.android.cloudgame.gaming.core.launcher.GameLauncher

class AutoAcquireGiftClickListener(private val activity: Activity) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (!AccountPrefUtil.getInstance().isEnabled || GameLauncher.getInstance().isBusy()) return
        PluginManager.getPlugin(GameLaunchService::class.java)
            .startGame(activity, "dzpd_mini_1",
                "mobile", "auto_acquire_gift")
    }
}
