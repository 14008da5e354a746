package com.netease.ncg.hex

import com.netease.android.cloudgame.network.SimpleHttp

/** The server took the uploaded log's address. */
class PostUploadCallback(private val url: String?) : SimpleHttp.SuccessCallback<SimpleHttp.Response> {
    override fun onSuccess(t: SimpleHttp.Response) {
        XLogHelper.infoTagged("LogService", "post upload result success, $url")
    }
}
