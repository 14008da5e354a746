package com.netease.ncg.hex

import com.netease.android.cloudgame.network.SimpleHttp

/** POST /api/v1/micro_configs: the game's mini-client texts (login toasts) for the game page. */
class MicroConfigRequest(@JvmField val fragment: MobileFragment, url: String) :
    SimpleHttp.PostRequest<CloudGameConfig>(url) {
    var onSuccess: ((CloudGameConfig) -> Unit)? = null
    var onFail: ((Int, String?) -> Unit)? = null

    init {
        successListener = SimpleHttp.Success { onSuccess?.invoke(it) }
        failListener = SimpleHttp.Fail { code, msg -> onFail?.invoke(code, msg) }
    }
}
