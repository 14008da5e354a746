package com.netease.ncg.hex

import com.netease.android.cloudgame.network.SimpleHttp

/** Logs a failed single-config request; stored values stay. */
class UserSingleConfigErrorCallback(private val client: AccountLogTag) : SimpleHttp.ErrorListener {
    override fun onError(code: Int, msg: String?) {
        XLogHelper.errorTagged(client.tag, "get user config fail, $code, $msg")
    }
}
