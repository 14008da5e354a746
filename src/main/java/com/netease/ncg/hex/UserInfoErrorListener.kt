package com.netease.ncg.hex

import com.netease.android.cloudgame.gaming.view.dialog.GameOnlyCoinDialog
import com.netease.android.cloudgame.network.SimpleHttp

/** The coin-only dialog's user-info request failed: the player is told and nothing starts. */
class UserInfoErrorListener(private val dialog: GameOnlyCoinDialog) : SimpleHttp.ErrorListener {
    override fun onError(code: Int, msg: String?) {
        XLogHelper.errorTagged("GameOnlyCoinDialog", "user info fail, code = $code, msg = $msg")
        EnhanceUtils.showToastText(msg)
    }
}
