/*
 * Gson model of one message; fields absent from the JSON keep null, or 0 for createTime and rank.
 */
package com.netease.ncg.hex

import com.google.gson.annotations.SerializedName

/** One message of the account's message list. */
class NotifyMessage {
    @SerializedName("id")
    var id: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("content")
    var content: String? = null

    @SerializedName("create_time")
    var createTime: Long = 0

    @SerializedName("rank")
    var rank: Int = 0
}
