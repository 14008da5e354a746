package com.netease.ncg.hex

import com.netease.android.cloudgame.network.SimpleHttp

/** Logs every failed request of the app in one place. */
class AppHttpHandler : SimpleHttp.GlobalHandler {
    override fun onRequestError(url: String, code: Int, msg: String?) {
        XLogHelper.warnTagged("AppHttp", "request $url failed: $code $msg")
    }
}
