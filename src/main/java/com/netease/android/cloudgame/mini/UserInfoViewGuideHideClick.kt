/*
 * Click handler that hides the multi-boxing guide layout, if the view holder exists.
 */
package com.netease.android.cloudgame.mini

import android.view.View

class UserInfoViewGuideHideClick(val view: UserInfoView) : (View) -> Unit {
    override fun invoke(it: View) {
        view.viewHolder?.miniUserInfoMultiBoxingGuideLayout?.visibility = View.GONE
    }
}
