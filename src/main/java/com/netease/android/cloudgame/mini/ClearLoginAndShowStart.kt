/*
 * Run when a launch fails, either at once or when the failure dialog is dismissed. For code 1208
 * it logs out and clears user info; in every case it then shows the start button again.
 */
package com.netease.android.cloudgame.mini

import com.netease.android.cloudgame.gaming.core.launcher.GameLauncher
import com.netease.ncg.hex.LoginService
import com.netease.ncg.hex.PluginManager
import com.netease.ncg.hex.UserInfoManager

class ClearLoginAndShowStart(
    private val result: GameLauncher.LaunchResult,
    private val mini: MiniQuickView,
    launchResult: GameLauncher.LaunchResult,
) : Runnable {

    override fun run() {
        if (result.code == 1208) {
            PluginManager.get(LoginService::class.java).logout()
            PluginManager.get(UserInfoManager::class.java).clearUserInfo()
        }

        mini.setStartButtonVisible(true)
    }
}
