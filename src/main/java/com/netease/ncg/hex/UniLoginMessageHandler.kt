/*
 * Watches bridge messages until one arrives whose JSON methodId is "cloudInit". It stores that
 * whole message Base64-encoded as the login's cloudInitId, then unregisters itself. Empty messages
 * are dropped, and parse errors are only logged.
 */
package com.netease.ncg.hex

import android.util.Base64
import com.netease.android.cloudgame.plugin.login.PluginLogin
import org.json.JSONObject

class UniLoginMessageHandler(val login: PluginLogin) : JsMessageSender {
    override fun sendMessage(str: String?) {
        if (str == null || str.length == 0) return
        try {
            val json = JSONObject(str)
            val str2 = json.optString("methodId")
            if (str2 == "cloudInit") {
                login.cloudInitId = Base64.encodeToString(str.toByteArray(), Base64.NO_WRAP)
                UniBridge.receiverHolder.delegates?.remove(this)
            }
        } catch (e: Exception) {
            XLogHelper.errorStack("Uni-PluginLoginUni", e)
        }
    }
}
