/*
 * On success, passes the response token to logger.sendText with the constant 3 and the stored tag.
 */
package com.netease.ncg.hex

import com.netease.android.cloudgame.network.SimpleHttp

class LogResponseCallback<T>(val logger: HaiMaHandleBusiness, val tag: String) : SimpleHttp.SuccessListener<TokenResponse> {
    override fun onSuccess(resp: TokenResponse) {
        logger.sendText(3, resp.token, tag)
    }
}
