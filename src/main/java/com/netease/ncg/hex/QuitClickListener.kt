package com.netease.ncg.hex

import android.content.Context
import android.view.View
import com.netease.android.cloudgame.gaming.view.notify.MobileNotifyView

/** Quit button of the game's notice dialogs: closes the game screen. */
class QuitClickListener(val context: Context) : View.OnClickListener {
    override fun onClick(v: View?) {
        MobileNotifyView.finishActivitySafely(context, v)
    }
}
