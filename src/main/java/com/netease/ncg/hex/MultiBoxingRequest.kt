/*
 * Wraps a POST request whose success and failure are forwarded to the optional onSuccess and
 * onFail lambdas; while a lambda is unset, its callback does nothing.
 */
package com.netease.ncg.hex

import com.netease.android.cloudgame.network.SimpleHttp

/** POST /api/v2/game-multiboxing: opens or ends a multi-box session (operate_type). */
class MultiBoxingRequest(@JvmField val fragment: MobileFragment, url: String) :
    SimpleHttp.PostRequest<SimpleHttp.Response>(url) {
    var onSuccess: ((SimpleHttp.Response) -> Unit)? = null
    var onFail: ((Int, String?) -> Unit)? = null

    init {
        successListener = SimpleHttp.Success { onSuccess?.invoke(it) }
        failListener = SimpleHttp.Fail { code, msg -> onFail?.invoke(code, msg) }
    }
}
