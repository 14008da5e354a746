/*
 * A no-argument callable whose every invocation passes the held fragment to the static
 * UserInfoCenterContainerFragment.showUserInfoTimeHistoryFragment.
 */
package com.netease.android.cloudgame.mini.userinfo

import com.netease.ncg.hex.UserInfoCenterContainerFragment

class ShowTimeHistoryAction(private val fragment: UserInfoCenterContainerFragment):()->Unit {
    override fun invoke() = invokeAction()

    private fun invokeAction() =
            UserInfoCenterContainerFragment.showUserInfoTimeHistoryFragment(fragment)
}
