package com.netease.android.cloud.push.data

import org.json.JSONObject

/**
 * A place in a game's queue: the rank, the expected wait in minutes, and the video size the game
 * will run at. queueError marks a queue request the server refused.
 */
class DataQueueStatus {
    @JvmField var gameCode: String? = null
    @JvmField var gameType: String? = null
    @JvmField var region: String? = null
    @JvmField var pIndex: Int = 0
    @JvmField var rankNumber: Int = 0
    @JvmField var rankQueueTime: Int = 0
    @JvmField var w: Int = 0
    @JvmField var h: Int = 0
    @JvmField var queueError: Boolean = false

    fun fromJson(json: JSONObject): DataQueueStatus {
        gameCode = json.optString("game_code", null)
        gameType = json.optString("game_type", null)
        region = json.optString("region", null)
        pIndex = json.optInt("p_index", 0)
        rankNumber = json.optInt("rank", 0)
        rankQueueTime = json.optInt("rank_queue_time", 0)
        w = json.optInt("w", 0)
        h = json.optInt("h", 0)
        return this
    }
}
