/*
 * Click handler that records that the multi-box guide was clicked, then refreshes the panel and
 * opens the multi-box info dialog.
 */
package com.netease.android.cloudgame.mini

import android.content.Context
import android.view.View

class UserInfoViewMultiBoxGuideClick(val view: UserInfoView, val context: Context) : (View) -> Unit{
    override fun invoke(it: View) {
        val sp = context.getSharedPreferences("cg_multi_box", 0)
        val edit = sp.edit()
        edit.putBoolean("multi_box_guide_is_clicked", true)
        // commit writes synchronously, so updateMultiBoxing below already reads the saved flag.
        edit.commit()
        view.updateMultiBoxing(view.userInfo)
        view.showMultiBoxInfoDialog()
    }
}
