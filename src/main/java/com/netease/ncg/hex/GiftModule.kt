package com.netease.ncg.hex

import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.plugin.export.data.GiftPackInfo
import com.netease.android.cloudgame.plugin.export.data.GiftPackListInfo

/** The gift plugin ("gift"): the game's gift packs and the user's. */
interface GiftModule {
    fun requestGiftPacks(sendType: String, callback: SimpleHttp.SuccessCallback<GiftPackListInfo>?, errorCallback: SimpleHttp.ErrorCallback?)
    fun requestUserGiftPacks(callback: SimpleHttp.SuccessCallback<GiftPackListInfo>?, errorCallback: SimpleHttp.ErrorCallback?)
    fun requestGiftPackDetail(giftPackId: String?, callback: SimpleHttp.SuccessCallback<Map<String, Any>>?, errorCallback: SimpleHttp.ErrorCallback?)
    fun requestNotifyInfo(callback: SimpleHttp.SuccessCallback<GiftPackInfo>?, errorCallback: SimpleHttp.ErrorCallback?)
}
