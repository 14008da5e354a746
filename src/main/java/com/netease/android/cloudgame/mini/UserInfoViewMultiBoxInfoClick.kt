/*
 * Click handler that opens the multi-box info dialog on the panel.
 */
package com.netease.android.cloudgame.mini

import android.view.View

class UserInfoViewMultiBoxInfoClick(val view: UserInfoView) : (View) -> Unit {
    override fun invoke(it: View) {
        view.showMultiBoxInfoDialog()
    }
}
