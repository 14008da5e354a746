/*
 * Click handler for the mini user info view. When a user is logged in and the game launcher is not
 * busy, it starts the game through GameLaunchService from the view's activity, with fixed launch
 * arguments.
 */
package com.netease.ncg.hex

import android.view.View
import com.netease.android.cloudgame.gaming.core.launcher.GameLauncher
import com.netease.android.cloudgame.mini.UserInfoView
import com.netease.android.cloudgame.utils.getActivityFromView

class MiniUserClickListener(private val userInfoView: UserInfoView) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        // 未登录
        if (!AccountPrefUtil.getInstance().isLoggedIn()) {
            return
        }
        // 忙碌中
        if (GameLauncher.getInstance().isBusy()) {
            return
        }
        // Nothing happens if no activity can be found from the view.
        val activity = getActivityFromView(userInfoView) ?: return
        PluginManager.getPlugin(GameLaunchService::class.java).startGame(activity, "dzpd_mini_1","mobile", "unread_gift")
    }
}
