/*
 * Unwraps a map response to its val entry and passes that string to the caller's callback,
 * substituting an empty string when the key is missing or null.
 */
package com.netease.ncg.hex

import com.netease.android.cloudgame.network.SimpleHttp

internal class StringValueCallback<T>(val callback: SimpleHttp.ResponseCallback<T>?) : SimpleHttp.ResponseCallback<Any> {
    override fun onResponse(v: Any) {
        val response = v as Map<String, String?>
        if (callback != null) {
            (callback as SimpleHttp.ResponseCallback<String?>)
                .onResponse(response["val"] ?: "")
        } // if
    }
}
