package com.netease.ncg.hex

import android.content.Context
import com.netease.android.cloudgame.network.SimpleHttp

/**
 * Sends one common setting (key = value) of the game to the server; once it is taken, the value is
 * kept in the gaming_common preferences the settings are seeded from.
 */
class ShowNetworkRequest(
    @JvmField val commonSetting: CommonSetting,
    url: String,
    @JvmField val key: String,
    @JvmField val value: Boolean
) : SimpleHttp.PostRequest<SimpleHttp.Response>(url) {
    init {
        params[key] = value
        successCallback = SimpleHttp.Success<SimpleHttp.Response> {
            ReporterHolder.getContext().getSharedPreferences("gaming_common", Context.MODE_PRIVATE)
                .edit().putBoolean(key, value).apply()
        }
    }
}
