/*
 * Reacts to the upgrade dialog's choices for the mini user panel. Confirming reveals the
 * check-upgrade entry and, for a logged-out user, the go-login text. Cancelling fetches the cloud
 * game config once, and when that request finishes, UserInfoViewFinishCheck asks for login.
 */
package com.netease.android.cloudgame.mini

import android.view.View
import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.plugin.export.interfaces.ConfigKey
import com.netease.android.cloudgame.utils.MiniUtils
import com.netease.ncg.hex.AccountPrefUtil
import com.netease.ncg.hex.CloudGameConfig
import com.netease.ncg.hex.InvokeCallback
import com.netease.ncg.hex.LoginService
import com.netease.ncg.hex.MiniGameLaunchHandler
import com.netease.ncg.hex.PluginManager
import com.netease.ncg.hex.UpgradeDialogManager

class UserInfoViewUpgradeListener(val view: UserInfoView) : UpgradeDialogManager.UpgradeActionListener {
    override fun onConfirm() {
        view.viewHolder?.miniCheckUpgrade?.visibility = View.VISIBLE
        if (!AccountPrefUtil.getInstance().isLoggedIn()) {
            view.showGoLoginText(true)
        }
    }

    override fun onCancel() {
        // autoFetchEnabled is a one-shot guard: it is cleared before the request, so later cancels
        // send no new request.
        if (!view.autoFetchEnabled) {
            return
        }
        view.autoFetchEnabled = false
        val finishCheck = UserInfoViewFinishCheck(this)
        // The same finishCheck goes to both the launch handler and InvokeCallback, so either path
        // can end in the login prompt.
        SimpleHttp.get().request(CloudGameConfig::class.java,
                PluginManager.getPlugin(LoginService::class.java).getConfig(ConfigKey.GAME_ID),
                PluginManager.getPlugin(LoginService::class.java).getConfig(ConfigKey.APP_CHANNEL),
                MiniUtils.getGameApkMd5(),
                MiniGameLaunchHandler(view.context, finishCheck), InvokeCallback(finishCheck)
        )
    }
}
