package com.netease.android.cloudgame.mini

import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.ncg.hex.LogFormat

object UnreadGiftFailListener: SimpleHttp.FailListener {
    override fun onRequestFailed(errorCode: Int, errorMsg: String?) {
        // Logs only; nothing is retried or shown to the user.
        LogFormat.logErrorFormatted("get unRead gift fail, errorCode: ", errorCode, ", errorMsg: ", errorMsg, "UserInfoView")
    }
}
