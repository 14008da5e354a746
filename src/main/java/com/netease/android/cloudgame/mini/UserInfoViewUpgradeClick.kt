/*
 * Click handler that starts a user-initiated upgrade check from the clicked view's hosting
 * activity.
 */
package com.netease.android.cloudgame.mini

import android.view.View
import com.netease.android.cloudgame.utils.getActivityFromContext

class UserInfoViewUpgradeClick(val view: UserInfoView) : (View) -> Unit {
    override fun invoke(it: View) {
        view.upgradeManager.checkUpgrade(it.getActivityFromContext(), true)
    }
}
