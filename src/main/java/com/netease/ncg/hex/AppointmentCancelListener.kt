package com.netease.ncg.hex

import android.view.View
import com.netease.android.cloudgame.mini.UserInfoView

/**
 * Negative button of the user panel's appointment reminder: goes on to the game as without it.
 */
class AppointmentCancelListener(private val view: UserInfoView, private val wording: String, private val url: String) :
    View.OnClickListener {
    override fun onClick(v: View) {
        view.goLogin()
    }
}
