/*
 * Stores the token from a successful response in ErrorReporter under the given key.
 */
package com.netease.ncg.hex

import com.netease.android.cloudgame.network.SimpleHttp

class SaveTokenCallback<T>(val key: String) : SimpleHttp.SuccessCallback<T> {
    override fun onSuccess(response: T) {
        ErrorReporter.instance().putValue(key, (response as TokenResponse).token)
    }
}
