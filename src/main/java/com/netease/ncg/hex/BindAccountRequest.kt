package com.netease.ncg.hex

import com.netease.android.cloudgame.network.SimpleHttp

/**
 * POST that links the signed-in account to a cloud-game account by phone and SMS code.
 */
class BindAccountRequest(url: String) : SimpleHttp.PostRequest<Any>(url) {
    var callback: SimpleHttp.Success<in Any>?
        get() = responseCallback
        set(value) {
            responseCallback = value
        }
}
