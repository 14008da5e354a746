/*
 * After a login result, may flag the view as gaming, restart its 15 s auto recover task and run an
 * upgrade check that defers tryLogin until any upgrade dialog closes.
 */
package com.netease.android.cloudgame.mini

import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.utils.getActivityFromView
import com.netease.ncg.hex.GameConfigHolder
import com.netease.ncg.hex.LoginCallback

class UserInfoLoginCallback(private val view : UserInfoView) : LoginCallback {
    override fun onResult(login: Boolean?) {
        // A null login counts as false, and the switch defaults to false when unset.
        view.gaming =
            login == true && GameConfigHolder.getBoolean("mini", "new_user_personal_center_popup_limit_switch", false)
        if (view.gaming) {
            // Removes the runnable stored on the view before posting the task again.
            view.autoRecoverRunnable?.let { CGApp.getMainHandler().removeCallbacks(it) }
            CGApp.getMainHandler().postDelayed(view.getAutoRecoverTask(), 15000);
            // With no activity found for the view, neither the upgrade check nor tryLogin happens.
            getActivityFromView(view)?.let { page ->
                view.upgradeManager.checkUpgrade(
                    page, false
                ) { _, needUpdate ->
                    if (needUpdate) {
                        // 如果需要升级，等对话框退出后预约
                        view.upgradeManager.onDismissCallback =
                            { view.tryLogin(login) }
                    } else {
                        // 直接预约弹窗
                        view.tryLogin(login)
                    }
                }
            }
        }
    }

}
