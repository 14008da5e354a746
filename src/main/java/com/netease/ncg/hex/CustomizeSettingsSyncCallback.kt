/*
 * Copies a JSON response into shared preferences: for each group in
 * CustomizeSettings2.configGroups and each key listed under it, the value read from the response's
 * object for that group is stored as a string.
 */
package com.netease.ncg.hex

import com.netease.android.cloudgame.network.SimpleHttp
import org.json.JSONObject

/**
 * 用于同步自定义设置数据的回调
 */
object CustomizeSettingsSyncCallback : SimpleHttp.RawResponseCallback {
    override fun onRawResponse(jsonString: String) {
        try {
            val respJSON = JSONObject(jsonString)
            val editor = CustomizeSettings2.settingsPrefs.edit()
            for (groupEntry in CustomizeSettings2.configGroups) {
                val groupJSON = respJSON.optJSONObject(groupEntry.key)
                for (configKey in groupEntry.value) {
                    val configValue = groupJSON.optString(configKey)
                    // Group "video" with key "fps" is stored as "video_fps".
                    val spKey = groupEntry.key + "_" + configKey
                    XLogHelper.infoTagged("CustomizeSettingsSp", "syncAllGroups, spKey = $spKey, spValue = $configValue")
                    editor.putString(spKey, configValue)
                }
            }
            // Called once after the whole loop, so any exception above jumps to the catch first
            // and none of the batch is saved.
            editor.apply()
        } catch (e : Exception) {
            HexUtils.logErrorException("syncAllGroups parse error, ", e, "CustomizeSettingsSp")
        }
    }
}
