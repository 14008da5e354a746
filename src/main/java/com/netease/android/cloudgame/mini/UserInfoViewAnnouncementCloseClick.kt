/*
 * Click handler that closes the announcement dialog by calling showAnnouncementDialog(false).
 */
package com.netease.android.cloudgame.mini

import android.view.View

class UserInfoViewAnnouncementCloseClick(val view: UserInfoView) : (View) -> Unit {
    override fun invoke(it: View) {
        view.showAnnouncementDialog(false)
    }
}
