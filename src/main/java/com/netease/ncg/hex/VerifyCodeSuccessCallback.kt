/*
 * Logs success under the client's tag, then passes the response string unchanged to callback;
 * there is no failure path here.
 */
package com.netease.ncg.hex

import com.netease.android.cloudgame.network.SimpleHttp

/** Passes the bind-captcha answer on. */
class VerifyCodeSuccessCallback(
    private val client: AccountLogTag,
    private val callback: SimpleHttp.ResponseCallback<String>
) : SimpleHttp.SuccessListener<String> {
    override fun onSuccess(response: String) {
        XLogHelper.infoTagged(client.tag, "get verify code success")
        callback.onResponse(response)
    }
}
