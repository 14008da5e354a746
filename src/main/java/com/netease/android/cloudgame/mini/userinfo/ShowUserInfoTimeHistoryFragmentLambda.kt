package com.netease.android.cloudgame.mini.userinfo

import com.netease.ncg.hex.UserInfoCenterContainerFragment

/**
 * A callable wrapper that forwards each invocation to fragment.onBackPressed().
 */
class ShowUserInfoTimeHistoryFragmentLambda(private val fragment: UserInfoCenterContainerFragment):()->Unit {
    override fun invoke() { invokeAction() }

    private fun invokeAction() = fragment.onBackPressed()
}
