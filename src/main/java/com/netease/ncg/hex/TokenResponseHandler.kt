/*
 * The callback gets the token only when it is non-empty; a null or empty token is logged and
 * turned into a -1 failure, which is dropped if no errorCallback was given.
 */
package com.netease.ncg.hex

import com.netease.android.cloudgame.network.SimpleHttp

/** Hands the token on, or reports an empty one as an error. */
class TokenResponseHandler(
    private val client: AccountLogTag,
    private val callback: SimpleHttp.ResponseCallback<String>,
    private val errorCallback: SimpleHttp.Fail?
) : SimpleHttp.SuccessListener<TokenResponse> {
    override fun onSuccess(response: TokenResponse) {
        val token = response.token
        if (token.isNullOrEmpty()) {
            XLogHelper.errorTagged(client.tag, "empty auth token")
            errorCallback?.deliverFail(-1, "empty token")
        } else {
            callback.onResponse(token)
        }
    }
}
