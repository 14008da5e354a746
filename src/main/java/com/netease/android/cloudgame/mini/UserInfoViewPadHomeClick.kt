package com.netease.android.cloudgame.mini

import android.view.View
import com.netease.ncg.hex.BaseFragmentActivity
import com.netease.ncg.hex.UserInfoCenterContainerFragment

object UserInfoViewPadHomeClick : (View) -> Unit {
    override fun invoke(it: View) {
        // A context that is not a BaseFragmentActivity, such as a wrapper, is ignored.
        val activity = it.context as? BaseFragmentActivity
        activity?.showFragment(UserInfoCenterContainerFragment())
    }
}
