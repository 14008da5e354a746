/*
 * Turns a share result into a JSON payload and sends it back through the event sender under the
 * stored callback id.
 */
package com.netease.ncg.hex

import com.netease.android.cloudgame.enhance.share.ShareStruct.ShareCallback
import com.netease.android.cloudgame.enhance.share.ShareStruct.ShareResult
import org.json.JSONObject

class ShareResultCallback(
    val eventSender: HaiMaHandleBusiness, action: String, val callbackId: String?) : ShareCallback {
    override fun onResult(res: ShareResult) {
        val status = res.status
        // Status "OK" maps to 0, "cancel" maps to -1, and anything else, including null, maps to
        // -2.
        val code = if ("OK" == status) 0
        else if ("cancel" == status) -1
        else -2
        val data = HashMap<String, Any?>().apply {
            put("channel", res.channel)
            put("code", code)
            put("error", res.error)
        }.let { JSONObject(it).toString() }

        eventSender.sendPayload(1, data, callbackId)
    }
}
