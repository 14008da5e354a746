package com.netease.ncg.hex

import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.plugin.export.data.GiftPackInfo

/** Asks for the gift pack the game page hands out; a pack with an id is shown by the page. */
class GiftAcquireCallback(private val fragment: MobileFragment, url: String) : SimpleHttp.GetRequest<GiftPackInfo>(url) {
    init {
        successListener = SimpleHttp.SuccessListener<GiftPackInfo> { fragment.showGiftPackDialog(it) }
    }
}
