package com.netease.android.cloudgame.mini

import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.ncg.hex.LogFormat

/**
 * Stateless singleton, so every auto-acquire gift request shares one failure handler.
 */
object AutoAcquireGiftFailListener: SimpleHttp.FailListener {
    override fun onRequestFailed(errorCode: Int, errorMsg: String?) {
        // Logs only; the failure is neither retried nor shown.
        LogFormat.logErrorFormatted("get auto acquire gift fail, errorCode: ", errorCode, ", errorMsg: ", errorMsg, "UserInfoView")
    }
}
