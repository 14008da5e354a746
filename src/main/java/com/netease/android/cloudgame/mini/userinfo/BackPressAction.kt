package com.netease.android.cloudgame.mini.userinfo

import com.netease.ncg.hex.UserInfoCenterContainerFragment

/**
 * A callable wrapper that forwards each invocation to fragment.onBackPressed().
 * It is the back/close callback of every page the user-center container opens.
 */
class BackPressAction(private val fragment: UserInfoCenterContainerFragment):()->Unit {
    override fun invoke() { invokeAction() }

    private fun invokeAction() = fragment.onBackPressed()
}
