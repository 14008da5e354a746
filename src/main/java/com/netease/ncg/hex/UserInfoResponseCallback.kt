/*
 * Passes a successful response, cast to UserInfoResponse, to the wrapped callback; a null callback
 * drops it, and any other response type throws ClassCastException.
 */
package com.netease.ncg.hex

import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.plugin.export.data.UserInfoResponse

class UserInfoResponseCallback<T>(val callback: SimpleHttp.ResponseCallback<UserInfoResponse>?) : SimpleHttp.SuccessCallback<Any> {
    override fun onSuccess(response: Any) {
        val userInfo = response as UserInfoResponse
        this.callback?.onResponse(userInfo)
    }
}
