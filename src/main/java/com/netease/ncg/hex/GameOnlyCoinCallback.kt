/*
 * Checks a fetched UserInfoResponse: for PC VIP users it calls the dialog's callback with true,
 * and for others it shows a GameOnlyCoinDisableDialog on the dialog's activity context.
 */
package com.netease.ncg.hex

import com.netease.android.cloudgame.gaming.view.dialog.GameOnlyCoinDialog
import com.netease.android.cloudgame.gaming.view.dialog.GameOnlyCoinDisableDialog
import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.plugin.export.data.UserInfoResponse

class GameOnlyCoinCallback(private val dialog: GameOnlyCoinDialog): SimpleHttp.ResultCallback<Any?> {

    override fun onResult(data: Any?) {
        if ((data as UserInfoResponse).isPcVip) {
            // With no callback set, a VIP result does nothing.
            dialog.callback?.invoke(true)
        } else {
            GameOnlyCoinDisableDialog(dialog.activityContext).show()
        }
    }

}
