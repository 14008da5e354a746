/*
 * Adapts an untyped response to the caller's callback: the value is cast to ResponseLiveSetting
 * and forwarded, and with a null callback only the cast happens.
 */
package com.netease.ncg.hex

import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.plugin.export.data.ResponseLiveSetting

internal class LiveSettingCallback<T>(val callback: SimpleHttp.ResponseCallback<T>?) :
    SimpleHttp.ResponseCallback<Any> {
    override fun onResponse(v: Any) {
        val response = v as ResponseLiveSetting
        (callback as SimpleHttp.ResponseCallback<ResponseLiveSetting>?)?.onResponse(response)
    }
}
