/*
 * Gson model for the push-notification reply: messageList stays null if "messages" is absent, and
 * unreadCount defaults to zero.
 */
package com.netease.android.cloudgame.plugin.account.http

import com.google.gson.annotations.SerializedName
import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.ncg.hex.NotifyMessage

class PushNotifyResponse : SimpleHttp.Response() {

    @SerializedName("messages")
    var messageList: ArrayList<NotifyMessage>? = null

    @SerializedName("no_read_num")
    var unreadCount = 0
}
