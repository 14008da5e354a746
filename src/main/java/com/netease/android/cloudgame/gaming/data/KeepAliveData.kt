package com.netease.android.cloudgame.gaming.data

import com.google.gson.annotations.SerializedName
import com.netease.android.cloudgame.network.SimpleHttp

/**
 * Answer of POST /api/v2/users/micro_keep_alive: seconds of keep-alive time the user still has.
 */
class KeepAliveData : SimpleHttp.Response() {
    @SerializedName("keep_alive_time_left")
    var keepAliveTimeLeft: Long = 0L
}
