package com.netease.android.cloudgame.mini

import android.view.View
import com.netease.ncg.hex.BaseMiniActivity
import com.netease.ncg.hex.UserInfoCenterContainerFragment

object UserInfoViewPadHomeClick : (View) -> Unit {
    override fun invoke(it: View) {
        // A context that is not a BaseMiniActivity, such as a wrapper, is ignored.
        val activity = it.context as? BaseMiniActivity
        activity?.showFragment(UserInfoCenterContainerFragment())
    }
}
