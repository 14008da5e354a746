/*
 * Bridges the MPay channel to its MPayEvents. decode turns incoming Base64 text into a string for
 * onReceive, and send turns a JSON object into Base64 for onSend. Nothing is passed on until
 * setEvents supplies the events.
 */
package com.netease.ncg.hex

import android.util.Base64
import org.json.JSONObject

/** Messages travel Base64-encoded, without line breaks, in both directions. */
class MPayChannelImpl : CloudMPay.Channel {
    var code: String? = null
    private var events: MPayEvents? = null

    override fun setEvents(events: MPayEvents?) {
        this.events = events
    }

    override fun decode(data: String) {
        events?.onReceive(String(Base64.decode(data, Base64.NO_WRAP)))
    }

    override fun send(json: JSONObject) {
        val text = json.toString()
        // The limit counts characters of the JSON text before encoding; a longer message is logged
        // and dropped.
        if (text.length > MPayConfig.limit) {
            XLogHelper.errorTagged("CloudMPay", "message over limit, dropped: ${text.length}")
            return
        }
        events?.onSend(Base64.encodeToString(text.toByteArray(), Base64.NO_WRAP))
    }
}
