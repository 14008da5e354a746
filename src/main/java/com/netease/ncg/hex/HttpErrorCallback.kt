package com.netease.ncg.hex

import com.netease.android.cloudgame.network.SimpleHttp

/** A failed token request still answers message mid, with an empty token. */
class HttpErrorCallback(private val business: HaiMaHandleBusiness, private val mid: String) : SimpleHttp.FailCallback {
    override fun onFail(code: Int, msg: String?) {
        XLogHelper.errorTagged("HaiMaHandleBusiness", "token request failed $code $msg")
        business.sendText(3, "", mid)
    }
}
