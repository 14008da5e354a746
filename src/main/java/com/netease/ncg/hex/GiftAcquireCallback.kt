package com.netease.ncg.hex

import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.plugin.export.data.GiftPackInfo

/** Fetches the gift pack granted on entering the game; the fragment shows it when it has one. */
class GiftAcquireCallback(@JvmField val fragment: MobileFragment, url: String) : SimpleHttp.Request<GiftPackInfo>(url) {
    init {
        successCallback = object : SimpleHttp.SuccessListener<GiftPackInfo> {
            override fun onSuccess(t: GiftPackInfo) {
                fragment.showGiftPackDialog(t)
            }
        }
    }
}
