/*
 * Parses the live-setting response, keeping only yunxin_app_key, which stays null when the key is
 * absent.
 */
package com.netease.android.cloudgame.plugin.export.data

import com.google.gson.annotations.SerializedName
import com.netease.android.cloudgame.network.SimpleHttp

/** The current live-room settings. */
class ResponseLiveSetting : SimpleHttp.Response() {
    @SerializedName("yunxin_app_key")
    var yunxinAppKey: String? = null
}
