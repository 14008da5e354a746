/*
 * Parses the hang-up tip from an HTTP response. It passes the tip, with the stored game id, tip
 * flag and source, to MobileHangUpHandler on the main thread.
 */
package com.netease.ncg.hex

import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.gaming.view.notify.MobileHangUpHandler
import com.netease.android.cloudgame.network.SimpleHttp
import org.json.JSONException
import org.json.JSONObject

class HangUpTipCallback(private val handler: MobileHangUpHandler, private val gameId: String, private val showTip: Boolean, private val source: String) : SimpleHttp.StringListener {
    @Throws(JSONException::class)
    override fun onResponse(response: String) {
        // A missing or JSON-null "tip" becomes "". Malformed JSON throws JSONException before
        // anything is posted.
        val tip = JSONObject(response).run { if (isNull("tip")) "" else optString("tip") }
        CGApp.mainHandler.post {
            handler.fetchHangUpTimeAndShow(gameId, showTip, source, tip)
        }
    }
}
