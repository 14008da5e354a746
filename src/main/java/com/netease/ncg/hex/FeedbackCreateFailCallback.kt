package com.netease.ncg.hex

import com.netease.android.cloudgame.network.SimpleHttp

/**
 * A refused feedback shows the server's message; the form stays filled in.
 */
object FeedbackCreateFailCallback : SimpleHttp.FailListener {
    override fun onFail(code: Int, msg: String?) {
        XLogHelper.errorTagged("CreateFaqFragment", "uploadFaq failed, code $code, msg $msg")
        EnhanceUtils.showErrorToastText(msg)
    }
}
