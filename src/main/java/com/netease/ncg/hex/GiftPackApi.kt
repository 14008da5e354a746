/*
 * Plugin that implements the gift module by sending gift-pack HTTP requests through the shared
 * SimpleHttp client. Each request method builds its URL with CGService.buildUrl and adds
 * parameters; the list calls send a fixed game type and game code. Each method wraps the caller's
 * nullable callbacks in small nested adapters before sending. The success adapters forward data
 * only when a callback was given. The error adapters forward and log under TAG PluginGift, so
 * failures are logged even when the caller passes null.
 */
package com.netease.ncg.hex

import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.plugin.export.data.GiftPackInfo
import com.netease.android.cloudgame.plugin.export.data.GiftPackListInfo

/**
 * Holds no state, so its request methods may be called in any order and concurrently share only
 * the SimpleHttp instance.
 */
class GiftPackApi : Plugin(), GiftModule {
    override fun init() {
    }

    /**
     * Fetches gift packs of sendType for the fixed game, asking with query_will_valid; results
     * reach callback through GiftPackListCallback.
     */
    override fun requestGiftPacks(
        sendType: String,
        callback: SimpleHttp.SuccessCallback<GiftPackListInfo>?,
        errorCallback: SimpleHttp.ErrorCallback?
    ) {
        val url  = CGService.buildUrl("/api/v2/gift-packs")
        val refreshRequest = GiftPackListRequest(url)
        refreshRequest.params["game_type"] = "mobile"
        refreshRequest.params["game_code"] = "dzpd_mini_1"
        refreshRequest.params["send_type"] = sendType
        // Sent as a boolean, unlike the string parameters above.
        refreshRequest.params["query_will_valid"] = true
        refreshRequest.successCallback = GiftPackListCallback(callback)
        refreshRequest.errorCallback = GiftPackListErrorCallback(errorCallback)
        SimpleHttp.instance.send(refreshRequest)
    }

    /**
     * Same list request for the user's own gift packs, without send_type or query_will_valid;
     * either callback may be null.
     */
    override fun requestUserGiftPacks(
        callback: SimpleHttp.SuccessCallback<GiftPackListInfo>?,
        errorCallback: SimpleHttp.ErrorCallback?
    ) {
        val url  = CGService.buildUrl("/api/v2/user-gift-packs")
        val refreshRequest = UserGiftPackListRequest(url)
        refreshRequest.params["game_type"] = "mobile"
        refreshRequest.params["game_code"] = "dzpd_mini_1"
        refreshRequest.successCallback = UserGiftPackListCallback(callback)
        refreshRequest.errorCallback = UserGiftPackListErrorCallback(errorCallback)
        SimpleHttp.instance.send(refreshRequest)
    }

    override fun requestGiftPackDetail(
        giftPackId: String?,
        callback: SimpleHttp.SuccessCallback<Map<String, Any>>?,
        errorCallback: SimpleHttp.ErrorCallback?
    ) {
        // A null, empty or whitespace-only id returns silently: neither callback is called, so a
        // caller waiting on one gets no answer.
        if (giftPackId.isNullOrBlank()) {
            return
        }

        // Unlike the list calls, this is a POST with an untyped map response and no game
        // parameters.
        val url  = CGService.buildUrl("/api/v2/gift-pack")
        val detailRequest = GiftPackDetailRequest(url)
        detailRequest.params["gift_pack_id"] = giftPackId
        detailRequest.successCallback = GiftPackDetailCallback(callback)
        detailRequest.errorCallback = GiftPackDetailErrorCallback(errorCallback)
        SimpleHttp.instance.send(detailRequest)
    }

    override fun requestNotifyInfo(
        callback: SimpleHttp.SuccessCallback<GiftPackInfo>?,
        errorCallback: SimpleHttp.ErrorCallback?
    ) {
        // The game code is passed to buildUrl for the %s placeholder, so it travels in the URL
        // instead of params.
        val url  = CGService.buildUrl("/api/v2/micro_user_notify?game_code=%s", "dzpd_mini_1")
        val request = GiftPackNotifyRequest(url)
        request.successCallback = GiftPackInfoCallback(callback)
        request.errorCallback = GiftPackInfoErrorCallback(errorCallback)
        SimpleHttp.instance.send(request)
    }

    /**
     * POST typed to a raw map, used only by requestGiftPackDetail.
     */
    class GiftPackDetailRequest(url: String)
        : SimpleHttp.PostRequest<Map<String, Any>>(url)

    class GiftPackDetailCallback(private val callback: SimpleHttp.SuccessCallback<Map<String, Any>>?) : SimpleHttp.SuccessCallback<Map<String, Any>> {
        override fun onSuccess(data: Map<String, Any>) {
            callback?.onSuccess(data)
        }
    }

    /**
     * Forwards before logging, so if the caller's handler throws, the log line is skipped.
     */
    class GiftPackDetailErrorCallback(private val errorCallback: SimpleHttp.ErrorCallback?) : SimpleHttp.ErrorCallback {
        override fun onError(code: Int, msg: String) {
            errorCallback?.onError(code, msg)
            XLogHelper.e(TAG, "acquire game gift pack fail, errorCode: $code, errorMsg: $msg")
        }
    }

    class GiftPackNotifyRequest(url: String)
        : SimpleHttp.GetRequest<GiftPackInfo>(url)

    class GiftPackInfoCallback(private val callback: SimpleHttp.SuccessCallback<GiftPackInfo>?) : SimpleHttp.SuccessCallback<GiftPackInfo> {
        override fun onSuccess(data: GiftPackInfo) {
            callback?.onSuccess(data)
        }
    }

    /**
     * Logs the same text as the detail failure, so the two are told apart only by context.
     */
    class GiftPackInfoErrorCallback(private val errorCallback: SimpleHttp.ErrorCallback?) : SimpleHttp.ErrorCallback {
        override fun onError(code: Int, msg: String) {
            errorCallback?.onError(code, msg)
            XLogHelper.e(TAG, "acquire game gift pack fail, errorCode: $code, errorMsg: $msg")
        }
    }

    /**
     * Used by requestGiftPacks; UserGiftPackListRequest has the same shape as a separate type.
     */
    class GiftPackListRequest(url: String)
        : SimpleHttp.GetRequest<GiftPackListInfo>(url)

    class GiftPackListCallback(private val callback: SimpleHttp.SuccessCallback<GiftPackListInfo>?) : SimpleHttp.SuccessCallback<GiftPackListInfo> {
        override fun onSuccess(data: GiftPackListInfo) {
            callback?.onSuccess(data)
        }
    }

    /**
     * Logs before forwarding, unlike the other error adapters, so the log is written even if the
     * caller's handler throws.
     */
    class GiftPackListErrorCallback(private val errorCallback: SimpleHttp.ErrorCallback?) : SimpleHttp.ErrorCallback {
        override fun onError(code: Int, msg: String) {
            XLogHelper.e(TAG, "get welfare list fail, errorCode: $code, errorMsg: $msg")
            errorCallback?.onError(code, msg)
        }
    }

    class UserGiftPackListRequest(url: String)
    : SimpleHttp.GetRequest<GiftPackListInfo>(url)

    class UserGiftPackListCallback(private val callback: SimpleHttp.SuccessCallback<GiftPackListInfo>?) : SimpleHttp.SuccessCallback<GiftPackListInfo> {
        override fun onSuccess(data: GiftPackListInfo) {
            callback?.onSuccess(data)
        }
    }

    /**
     * Same log text as GiftPackListErrorCallback, but written after forwarding.
     */
    class UserGiftPackListErrorCallback(private val errorCallback: SimpleHttp.ErrorCallback?) : SimpleHttp.ErrorCallback {
        override fun onError(code: Int, msg: String) {
            errorCallback?.onError(code, msg)
            XLogHelper.e(TAG, "get welfare list fail, errorCode: $code, errorMsg: $msg")
        }
    }

    /**
     * TAG is shared by every nested adapter through this companion.
     */
    companion object {
        private const val TAG = "PluginGift"
    }
}
