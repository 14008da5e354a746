/*
 * Logs a failed file-token request with its key, code and message, and does nothing else.
 */
package com.netease.ncg.hex

import com.netease.android.cloudgame.network.SimpleHttp

class FileTokenErrorHandler(private val key: String) : SimpleHttp.FailCallback {
    override fun onFail(code: Int, msg: String?) {
        XLogHelper.errorTagged("Uni-PluginLoginUni", "file token for $key failed: $code $msg")
    }
}
