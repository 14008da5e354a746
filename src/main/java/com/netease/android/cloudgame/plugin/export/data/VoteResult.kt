/*
 * Holds a room vote as returned by the server, with its options and the index of the option the
 * caller chose. Gson fills the annotated fields. initLocalData must then be called to set
 * expireTime from the device's elapsed-realtime clock, after which localRemainTime counts down
 * from it. Because elapsed realtime is used, changes to the wall clock do not shift the countdown.
 */
package com.netease.android.cloudgame.plugin.export.data

import android.os.SystemClock
import com.google.gson.annotations.SerializedName
import com.netease.android.cloudgame.network.SimpleHttp

/**
 * @description: 游戏投票信息
 */
class VoteResult : SimpleHttp.Response() {
    // 投票id
    @SerializedName("vote_id")
    var voteId: String? = null

    // 房间id
    @SerializedName("room_id")
    var roomId: String? = null

    // 投票主题
    @SerializedName("subject")
    var subject: String? = null

    // 投票选项
    @SerializedName("options")
    var options: List<VoteOption>? = null

    // 剩余时长 秒
    @SerializedName("remaining_time")
    var remainingTime: Long = 0

    // 创建时间
    @SerializedName("create_time")
    var createTime: Long = 0

    // 我的投票索引 -1未投票
    @SerializedName("my_option_index")
    var myOptionIndex: Int = -1

    // 过期时间
    var expireTime: Long = 0L

    fun initLocalData() {
        //过期时间
        val currentElapsedTime = SystemClock.elapsedRealtime()
        // remainingTime is in seconds, so it is multiplied by 1000 to match elapsedRealtime's
        // milliseconds. For example, 30 s remaining at an elapsed time of 1,000,000 ms gives an
        // expireTime of 1,030,000.
        expireTime = currentElapsedTime + remainingTime * 1000
        options?.let { options ->
            var total = 0
            if (options.isNotEmpty()) {
                options.forEach {
                    total += it.voterCount
                }
            }
            if (total > 0) {
                options.forEach { option ->
                    val percent = option.voterCount.toFloat() / total.toFloat()
                }
            }
        }
    }

    val localRemainTime: Long
        get() {
            val current = SystemClock.elapsedRealtime()
            // Goes negative once the vote has expired. It is also negative before initLocalData
            // runs, because expireTime is still 0.
            return expireTime - current
        }

    /**
     * 投票选项信息
     */
    class VoteOption {

        // 选项文本
        @SerializedName("text")
        var text: String? = null

        // 投票人数
        @SerializedName("voter_cnt")
        var voterCount: Int = 0

        // 投票人
        @SerializedName("voters")
        var voters: List<Any>? = null
    }

    companion object
}
