package com.netease.ncg.hex

import com.netease.android.cloudgame.network.SimpleHttp

/** Logs a failed user-info request and passes the error on. */
class UserInfoErrorCallback(
    private val client: AccountLogTag,
    private val callback: SimpleHttp.Fail?
) : SimpleHttp.ErrorListener {
    override fun onError(code: Int, msg: String?) {
        XLogHelper.errorTagged(client.tag, "get user info fail, $code, $msg")
        callback?.deliverFail(code, msg)
    }
}
