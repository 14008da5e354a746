package com.netease.ncg.hex

import org.json.JSONObject

/** Hands the channel's traffic to its listener: decoded game messages in, encoded messages out. */
class MPayEvents(val engine: CloudMPay.Engine, val listener: MPayListener) {
    fun onReceive(msg: String) {
        val json = try { JSONObject(msg) } catch (e: Exception) { null }
        if (json?.optString("m") == "extendFunc") {
            listener.extendFunc(json.optString("p1"))
        } else {
            listener.onMessage(msg)
        }
    }

    fun onSend(data: String) {
        listener.sendToDelegate(data)
    }
}
