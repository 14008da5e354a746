/*
 * Parses a server response whose gift_packs array becomes a nullable list of GiftPackInfo entries.
 */
package com.netease.android.cloudgame.plugin.export.data

import com.google.gson.annotations.SerializedName
import com.netease.android.cloudgame.network.SimpleHttp

/** A list of gift packs. */
class GiftPackListInfo : SimpleHttp.Response() {
    @SerializedName("gift_packs")
    var giftPacks: List<GiftPackInfo>? = null
}
