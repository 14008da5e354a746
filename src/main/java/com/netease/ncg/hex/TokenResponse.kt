package com.netease.ncg.hex

import com.google.gson.annotations.SerializedName
import com.netease.android.cloudgame.network.SimpleHttp

/** A token the server hands out (auth token, upload token). */
open class TokenResponse : SimpleHttp.Response() {
    @SerializedName("token")
    var token: String? = null
}
