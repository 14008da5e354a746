package com.netease.android.cloudgame.gaming.view.dialog

import android.view.View
import com.netease.ncg.hex.GameQueueResultDialog
import com.netease.ncg.hex.PayService
import com.netease.ncg.hex.PluginManager2
class InitViewClickAction(private val dialog: GameQueueResultDialog) : (View) -> Unit {

    override fun invoke(v: View) {
        // Opens the pay page over the dialog's activity. This action does not dismiss the dialog.
        PluginManager2.getPlugin(PayService::class.java).openPayPage(GameQueueResultDialog.getActivity(dialog))
    }
}
