/*
 * A no-argument callable whose every invocation passes the held fragment to
 * UserInfoCenterContainerFragment.showSetupFragment.
 */
package com.netease.android.cloudgame.mini.userinfo

import com.netease.ncg.hex.UserInfoCenterContainerFragment

class ShowSetupAction(private val fragment: UserInfoCenterContainerFragment):()->Unit {
    override fun invoke() = invokeAction()

    private fun invokeAction() =
            UserInfoCenterContainerFragment.showSetupFragment(fragment)
}
