/*
 * Parses a message push's data into a NotifyMessage and an unread count. Without data, msgId and
 * title stay null, content stays empty and unreadCount stays -1.
 */
package com.netease.android.cloud.push.data

import org.json.JSONObject

/**
 * A new message for the account's message page, and the unread count.
 */
class ResponseMessage : Response() {
    class NotifyMessage {
        var msgId: String? = null
        var title: String? = null
        var content: String = ""
    }

    val notifyMessage = NotifyMessage()
    /**
     * -1, both as the start value and as the parse default, marks a payload without a count, kept
     * apart from a real 0.
     */
    var unreadCount = -1

    override fun fromJson(json: JSONObject): ResponseMessage {
        json.optJSONObject("data")?.let {
            notifyMessage.msgId = it.optString("msg_id", null)
            notifyMessage.title = it.optString("title", null)
            notifyMessage.content = it.optString("content", "")
            unreadCount = it.optInt("unread_count", -1)
        }
        return this
    }
}
