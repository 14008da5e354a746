package com.netease.ncg.hex

import com.netease.android.cloudgame.network.SimpleHttp

/** Shows why no SMS code could be sent. */
class VerifyCodeErrorCallback(private val client: AccountLogTag) : SimpleHttp.ErrorListener {
    override fun onError(code: Int, msg: String?) {
        XLogHelper.errorTagged(client.tag, "get verify code fail, $code, $msg")
        EnhanceUtils.showToastText(msg)
    }
}
