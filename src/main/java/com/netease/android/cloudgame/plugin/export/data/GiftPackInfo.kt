package com.netease.android.cloudgame.plugin.export.data

import com.google.gson.annotations.SerializedName
import com.netease.android.cloudgame.network.SimpleHttp

/** One gift pack of the game: what it holds, its state for this user, and the user's code. */
class GiftPackInfo : SimpleHttp.Response() {
    @SerializedName("gift_pack_id")
    var giftPackId: String? = null

    @SerializedName("gift_pack_name")
    var giftPackName: String? = null

    @SerializedName("gift_pack_content")
    var giftPackContent: String? = null

    @SerializedName("gift_pack_use_info")
    var giftPackUseInfo: String? = null

    @SerializedName("gift_icon")
    var giftIcon: String? = null

    /** "not_yet_come", "normal", "received" or "empty". */
    @SerializedName("gift_pack_status")
    var giftPackStatus: String? = null

    @SerializedName("my_gift_key_code")
    var myGiftKeyCode: String? = null

    @SerializedName("valid_begin_time")
    var validBeginTime: Long = 0
}
