package com.netease.ncg.hex

import com.netease.android.cloudgame.network.SimpleHttp

/**
 * One shared stateless listener for requests whose login response needs no handling.
 */
object IgnoreResultCallback : SimpleHttp.SuccessListener<LoginInfo> {
    override fun onSuccess(response: LoginInfo) {
        // The response is not used.
    }
}
