package com.netease.ncg.hex

import com.netease.android.cloudgame.gaming.view.menu.MobileMenuQualityView
import com.netease.android.cloudgame.network.SimpleHttp

/**
 * Asks the media server to let the client pick the quality ("auto"); success and error go to the
 * blocks given before send().
 */
class AutoQualityRequest(private val view: MobileMenuQualityView, url: String) : SimpleHttp.PostRequest<String>(url) {
    private var success: (() -> Unit)? = null
    private var error: ((Int, String?) -> Unit)? = null

    fun onSuccess(block: () -> Unit): AutoQualityRequest {
        success = block
        return this
    }

    fun onError(block: (Int, String?) -> Unit): AutoQualityRequest {
        error = block
        return this
    }

    fun send() {
        successListener = SimpleHttp.SuccessListener<String> { success?.invoke() }
        failListener = SimpleHttp.FailListener { code, msg -> error?.invoke(code, msg) }
        SimpleHttp.RequestQueue.enqueue(this)
    }
}
