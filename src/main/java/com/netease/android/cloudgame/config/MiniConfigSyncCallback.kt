/*
 * Handles a config reply by replacing the whole "cg_mini_config" preferences file with its
 * top-level keys, each stored under the prefix, an underscore and the key. The callback then runs
 * on the UI thread, whether or not the data could be parsed.
 */
package com.netease.android.cloudgame.config

import android.content.Context
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.utils.optStringOrDefault
import com.netease.ncg.hex.XLogHelper
import org.json.JSONObject

private const val TAG = "MiniConfig"
private const val PREF_FILE_NAME = "cg_mini_config"

class MiniConfigSyncCallback(
    private val prefix: String,
    private val callback: Runnable
) : SimpleHttp.ResponseCallback<String> {

    override fun onResponse(data: String) {
        try {
            val editor = CGApp.application.getSharedPreferences(
                PREF_FILE_NAME,
                Context.MODE_PRIVATE
            ).edit()
            // clear only marks the edit; if parsing throws, apply is never reached and the old
            // contents stay.
            editor.clear()
            val rsp = JSONObject(data.toString())
            for (key in rsp.keys()) {
                // For example, prefix "game" and key "limit" give "game_limit".
                val spKey = "${prefix}_$key"
                val spValue = rsp.optStringOrDefault(key, null)
                XLogHelper.infoTagged(TAG, "syncFromServer, spKey = $spKey, spValue = $spValue")
                editor.putString(spKey, spValue)
            }
            editor.apply()
        } catch(e: Exception) {
            XLogHelper.errorTagged(TAG, "syncFromServer parse error, $e")
        }
        CGApp.runOnUiThreadBlock { callback.run() }
    }

}
