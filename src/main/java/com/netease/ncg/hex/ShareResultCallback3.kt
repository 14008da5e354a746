/*
 * Turns the share result status into a numeric code and sends it with the channel and error to the
 * game.
 */
package com.netease.ncg.hex

import com.netease.android.cloudgame.enhance.share.ShareStruct
import com.netease.android.cloudgame.plugin.login.business.HandleShare
import org.json.JSONObject

/** Sends a share's outcome to the game over the MPay channel: {"m": "onShareResult", "p1": {...}}. */
class ShareResultCallback3(private val handleShare: HandleShare, private val json: String) : ShareStruct.ShareCallback {
    override fun onResult(res: ShareStruct.ShareResult) {
        XLogHelper.infoTagged("Uni-PluginLoginUni", "share result for $json")
        // "OK" becomes 0 and "cancel" becomes -1. Any other status, null included, becomes -2.
        val code = when (res.status) {
            "OK" -> 0
            "cancel" -> -1
            else -> -2
        }
        val data = JSONObject().put("channel", res.channel).put("code", code).put("error", res.error)
        // p1 carries the result object as a JSON string, not as a nested object.
        CloudMPay.get().engine.channel.send(JSONObject().put("m", "onShareResult").put("p1", data.toString()))
    }
}
