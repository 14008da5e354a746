package com.netease.ncg.hex

import com.netease.android.cloudgame.network.SimpleHttp

/** The server's answer whether the account may play high-spec PC games. */
class PowerCheckResponse : SimpleHttp.Response() {
    var locked = false

    fun isLocked() = locked
}
