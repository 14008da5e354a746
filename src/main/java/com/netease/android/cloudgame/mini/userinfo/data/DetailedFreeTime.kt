/*
 * Gson-mapped HTTP response holding a page of free-play-time flow records plus a total count,
 * where each Item is one award or consume record with its times, flow id and user id.
 */
package com.netease.android.cloudgame.mini.userinfo.data

import com.google.gson.annotations.SerializedName
import com.netease.android.cloudgame.network.SimpleHttp

import java.io.Serializable

class DetailedFreeTime: SimpleHttp.Response() {
    companion object {
        const val FLOW_TYPE_AWARD = "award" // 玩家免费游戏时间获得
        const val FLOW_TYPE_CONSUME = "consume" // 游戏时间消耗
    }
    @SerializedName("items")
    val items: List<Item>? = null
    /**
     * Stays 0 when the response omits the field, unlike the nullable fields.
     */
    @SerializedName("total")
    val total: Int = 0

    class Item : Serializable {
        @SerializedName("create_time")
        val createTime: Long? = null
        @SerializedName("flow_type")
        val flowType: String? = null
        @SerializedName("free_time_flow_id")
        val freeTimeFlowId: String? = null
        @SerializedName("update_free_time")
        val updateFreeTime: Long? = null
        @SerializedName("user_id")
        val userId: String? = null
    }
}
