package com.netease.ncg.hex

import com.netease.android.cloudgame.network.SimpleHttp

/** The server refused the uploaded log's address; it is only logged. */
class PostUploadErrorCallback(private val url: String?) : SimpleHttp.ErrorCallback {
    override fun onError(code: Int, msg: String?) {
        XLogHelper.errorTagged("LogService", "post upload result failed, $url, $code, $msg")
    }
}
