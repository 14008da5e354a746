/*
 * Click handler for a GameQueueResultDialog view: any click opens the pay page from the pay
 * plugin, using the activity of that dialog.
 */
package com.netease.android.cloudgame.gaming.view.dialog

import android.view.View
import com.netease.ncg.hex.GameQueueResultDialog
import com.netease.ncg.hex.PayService
import com.netease.ncg.hex.PluginManager
class InitViewClickAction(private val dialog: GameQueueResultDialog) : (View) -> Unit {

    override fun invoke(v: View) {
        PluginManager.getPlugin(PayService::class.java).openPayPage(GameQueueResultDialog.getActivity(dialog))
    }
}
