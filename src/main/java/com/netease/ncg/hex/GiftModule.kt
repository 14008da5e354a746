/*
 * Declares the gift plugin's four requests; their implementations live elsewhere. The default
 * query methods adapt the Success and Fail callback types into the SuccessCallback and
 * ErrorCallback types these requests take. A null callback stays null rather than being wrapped.
 */
package com.netease.ncg.hex

import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.plugin.export.data.GiftPackInfo
import com.netease.android.cloudgame.plugin.export.data.GiftPackListInfo

/**
 * The gift plugin ("gift"): the game's gift packs and the user's. The query names are the ones the
 * user panel and the game screen call it by.
 */
interface GiftModule {
    fun requestGiftPacks(sendType: String, callback: SimpleHttp.SuccessCallback<GiftPackListInfo>?, errorCallback: SimpleHttp.ErrorCallback?)
    fun requestUserGiftPacks(callback: SimpleHttp.SuccessCallback<GiftPackListInfo>?, errorCallback: SimpleHttp.ErrorCallback?)
    fun requestGiftPackDetail(giftPackId: String?, callback: SimpleHttp.SuccessCallback<Map<String, Any>>?, errorCallback: SimpleHttp.ErrorCallback?)
    fun requestNotifyInfo(callback: SimpleHttp.SuccessCallback<GiftPackInfo>?, errorCallback: SimpleHttp.ErrorCallback?)

    /**
     * sendType is passed through unchanged; the result goes to deliverSuccess.
     */
    fun queryGiftPacks(sendType: String, callback: SimpleHttp.Success<GiftPackListInfo>?, fail: SimpleHttp.Fail?) =
        requestGiftPacks(sendType, callback?.let { c -> SimpleHttp.SuccessCallback<GiftPackListInfo> { c.deliverSuccess(it) } }, errorOf(fail))

    fun queryAutoAcquireGift(callback: SimpleHttp.Success<GiftPackInfo>?, fail: SimpleHttp.Fail?) =
        requestNotifyInfo(callback?.let { c -> SimpleHttp.SuccessCallback<GiftPackInfo> { c.deliverSuccess(it) } }, errorOf(fail))

    /**
     * This is the same request as queryAutoAcquireGift, so it reads the notify info and acquires
     * nothing itself.
     */
    fun autoAcquireGift(callback: SimpleHttp.Success<GiftPackInfo>?, fail: SimpleHttp.Fail?) =
        queryAutoAcquireGift(callback, fail)

    /**
     * A failure's code and message are forwarded unchanged to deliverFail.
     */
    private fun errorOf(fail: SimpleHttp.Fail?) = fail?.let { f -> SimpleHttp.ErrorCallback { code, msg -> f.deliverFail(code, msg) } }
}
