/*
 * Saves each string result under key in the CustomizeSettings prefs named configName, then passes
 * it, cast to T, to the optional callback.
 */
package com.netease.ncg.hex

import com.netease.android.cloudgame.config.CustomizeSettings
import com.netease.android.cloudgame.network.SimpleHttp

class ConfigSaveCallback<T>(val configName: String, val key: String, val callback: SimpleHttp.SuccessCallback<T>?): SimpleHttp.ResultCallback<String> {
    override fun onResult(s: String) {
        CustomizeSettings.getPrefs(configName).edit().putString(key, s).apply()
        callback?.onSuccess(s as T)
    }
}
