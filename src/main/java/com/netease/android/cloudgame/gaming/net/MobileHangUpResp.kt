package com.netease.android.cloudgame.gaming.net

import com.google.gson.annotations.SerializedName
import com.netease.android.cloudgame.network.SimpleHttp

/**
 * Result of starting a hang-up, handed to MobileHangUpHandler.HangUpListener.
 */
class MobileHangUpResp : SimpleHttp.Response() {
    @SerializedName("hang_up_time")
    var hangUpTime: Int = 0
}
