package com.netease.ncg.hex

import android.app.Activity
import android.view.View

/**
 * Action button of the auto-acquired gift dialog shown over the user panel. The dialog itself
 * copies the key code and closes, so nothing more is done here.
 */
class GiftAcquireDialogCallback(private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View) {
    }
}
