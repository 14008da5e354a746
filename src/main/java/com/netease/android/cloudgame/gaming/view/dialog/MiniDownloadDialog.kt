/*
 * Shows a full-screen dialog that cannot be closed by tapping outside it. Its content comes from a
 * MiniDownloadGameHandler, which is given a callback that dismisses the dialog.
 */
package com.netease.android.cloudgame.gaming.view.dialog

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout
import com.netease.android.cloudgame.commonui.R
import com.netease.android.cloudgame.commonui.dialog.BaseDialog
import com.netease.android.cloudgame.gaming.view.notify.MiniDownloadGameHandler
import com.netease.ncg.hex.CustomLayoutDialog

class MiniDownloadDialog(activity: Activity) :
    CustomLayoutDialog(activity, R.style.AppTheme_DialogTheme) {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window mode and layout params are set before super.onCreate, so the base setup already
        // sees full-screen, match-parent values.
        windowMode = BaseDialog.WindowMode.FULL_SCREEN
        contentLayoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER
        )
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(false)

        val handler = MiniDownloadGameHandler(dialogContainer)
        handler.show(MiniDownloadGameHandler.DownloadEvent(true) { this.dismiss() })
    }
}
