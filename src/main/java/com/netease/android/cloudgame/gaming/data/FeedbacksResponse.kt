/*
 * Gson model for a page of submitted feedback, with each item's reply state plus the total and
 * unread counts. Items are Serializable, so they can be passed whole between components.
 */
package com.netease.android.cloudgame.gaming.data

import com.google.gson.annotations.SerializedName
import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.utils.emptyToDefault
import java.io.Serializable

class FeedbacksResponse : SimpleHttp.Response() {
    @SerializedName("items")
    var items: List<Item>? = null

    class Item : Serializable {
        @SerializedName("create_time")
        var createTime: Long = 0

        @SerializedName("description")
        var description: String? = null

        @SerializedName("feedback_id")
        var feedbackId: String? = null

        /**
         * The getter passes the stored value through emptyToDefault with a fixed acknowledgement
         * text as the default. The backing field keeps whatever Gson wrote.
         */
        @SerializedName("reply")
        var reply: String? = null
            get() = field.emptyToDefault("您好，你的问题我们已经收到了解，并会尽快处理给您一个满意答复。")

        @SerializedName("reply_time")
        var replyTime: Long = 0

        /**
         * It starts as "pending", so an item whose JSON lacks reply_status still has a status.
         */
        @SerializedName("reply_status")
        var replyStatus: String = "pending"

        @SerializedName("update_time")
        var updateTime: Long = 0
    }


    @SerializedName("total")
    var total: Int = 0

    @SerializedName("no_read_num")
    var noReadNum: Int = 0

}
