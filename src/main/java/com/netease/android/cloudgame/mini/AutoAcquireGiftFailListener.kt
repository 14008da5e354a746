/*
 * Logs the error code and message, tagged "UserInfoView", when the auto acquire gift request
 * fails; nothing is retried or shown.
 */
package com.netease.android.cloudgame.mini

import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.ncg.hex.HexUtils

object AutoAcquireGiftFailListener: SimpleHttp.FailListener {
    override fun onFail(errorCode: Int, errorMsg: String?) {
        HexUtils.logErrorFormatted("get auto acquire gift fail, errorCode: ", errorCode, ", errorMsg: ", errorMsg, "UserInfoView")
    }
}
