/*
 * Upgrade-check completion step that asks for login, but only while the listener's view is still
 * attached to a window.
 */
package com.netease.android.cloudgame.mini

import androidx.core.view.ViewCompat
import com.netease.ncg.hex.LoginHelper

class UserInfoViewFinishCheck(val listener: UserInfoViewUpgradeListener) : () -> Unit {
    override fun invoke() {
        if (ViewCompat.isAttachedToWindow(listener.view)) {
            LoginHelper.requireLogin(listener.view.context, UserInfoLoginCallback(listener.view))
        }
    }
}
