package com.netease.android.cloudgame.gaming.net

import com.google.gson.annotations.SerializedName
import com.netease.android.cloudgame.network.SimpleHttp

/**
 * Answer of GET /api/v2/game-hang-up: seconds of play time left and the hang-up time already set.
 */
class MobileHangUpTimeResp : SimpleHttp.Response() {
    @SerializedName("left_time")
    var leftTime: Int = 0

    @SerializedName("game_hang_up_time")
    var gameHangUpTime: Int = 0

    /** Why no hang-up time is left; 3: the game's own hang-up limit is used up. */
    @SerializedName("condition_type")
    var conditionType: Int = 0
}
