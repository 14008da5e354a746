/*
 * Forwards an auth token to the owner as a JSON object under auth_token, tagged with the request
 * id, while the log line shows only a masked value.
 */
package com.netease.ncg.hex

import org.json.JSONObject

class AuthTokenCallback(private val owner: AsyncInvokeHandler, private val
requestId: Long) : ThreadPool.MainCallback<String> {
    override fun onResult(authToken: String) {
        HexUtils.logLogMessage("getAuthToken ", "***", owner.TAG)
        owner.sendCallback(requestId, JSONObject().apply {
            put("auth_token", authToken)
        }.toString())
    }
}
