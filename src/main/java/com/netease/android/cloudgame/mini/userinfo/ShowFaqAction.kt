package com.netease.android.cloudgame.mini.userinfo

import com.netease.ncg.hex.UserInfoCenterContainerFragment

/**
 * A callable that opens the FAQ screen on fragment.
 */
class ShowFaqAction(private val fragment: UserInfoCenterContainerFragment):()->Unit {
    override fun invoke() = invokeAction()

    private fun invokeAction() =
            UserInfoCenterContainerFragment.showFaqFragment(fragment)
}
