package com.netease.ncg.hex

import com.netease.android.cloudgame.network.SimpleHttp

/** GET of the menu's announcements page; the body reaches the caller as raw JSON text. */
class MicroAnnouncementsRequest(val category: MobileMenuCategory, url: String) : SimpleHttp.GetRequest<String>(url) {

    fun orSuccess(callback: (String) -> Unit) {
        stringCallback = SimpleHttp.StringCallback { body -> callback(body) }
    }

    fun orFail(callback: (Int, String?) -> Unit) {
        failCallback = SimpleHttp.Fail { code, msg -> callback(code, msg) }
    }
}
