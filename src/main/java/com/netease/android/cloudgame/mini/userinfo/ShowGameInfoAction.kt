/*
 * A no-argument callable whose every invocation passes the held fragment to
 * UserInfoCenterContainerFragment.showGameInfoDetailFragment.
 */
package com.netease.android.cloudgame.mini.userinfo

import com.netease.ncg.hex.UserInfoCenterContainerFragment

class ShowGameInfoAction(private val fragment: UserInfoCenterContainerFragment):()->Unit {
    override fun invoke() = invokeAction()

    private fun invokeAction() =
            UserInfoCenterContainerFragment.showGameInfoDetailFragment(fragment)
}
