/*
 * Logs an auth_token failure with its code and message, then forwards both to the wrapped
 * callback, if any.
 */
package com.netease.ncg.hex

import com.netease.android.cloudgame.network.SimpleHttp

class AuthTokenCallback2(private val callback: SimpleHttp.FailCallback?) : SimpleHttp.FailCallback {
    override fun onFail(code: Int, msg: String) {
        XLogHelper.error("Fail to get auth_token $code,$msg")
        callback?.onFail(code, msg)
    }
}
