/*
 * Handles a config reply by merging its top-level keys into "cg_mini_v1_config" under the prefix,
 * an underscore and the key. Entries the reply lacks are kept, and a local timestamp is stored
 * beside them. The optional callback runs on the UI thread after success or a parse error.
 */
package com.netease.android.cloudgame.config

import android.content.Context
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.utils.optStringOrDefault
import com.netease.ncg.hex.XLogHelper
import org.json.JSONObject

private const val TAG = "MiniV1Config"
private const val PREF_FILE_NAME = "cg_mini_v1_config"

class MiniV1ConfigSyncCallback(
    private val prefix: String,
    private val callback: Runnable?
) : SimpleHttp.ResponseCallback<String> {

    override fun onResponse(data: String) {
        try {
            val editor = CGApp.application.getSharedPreferences(
                PREF_FILE_NAME,
                Context.MODE_PRIVATE
            ).edit()
            val rsp = JSONObject(data.toString())
            // Adds the device's wall-clock time before the loop, so it is saved like a server key,
            // for example as "mini_local_now_ts" for prefix "mini".
            rsp.put("local_now_ts", System.currentTimeMillis())
            for (key in rsp.keys()) {
                val spKey = "${prefix}_$key"
                val spValue = rsp.optStringOrDefault(key, null)
                XLogHelper.infoTagged(TAG, "syncFromServer, spKey = $spKey, spValue = $spValue")
                editor.putString(spKey, spValue)
            }
            editor.apply()
        } catch(e: Exception) {
            XLogHelper.errorTagged(TAG, "syncFromServer parse error, $e")
        }
        // When no callback is given, nothing is posted to the UI thread.
        callback?.let {
            CGApp.runOnUiThreadBlock { callback.run() }
        }
    }

}
