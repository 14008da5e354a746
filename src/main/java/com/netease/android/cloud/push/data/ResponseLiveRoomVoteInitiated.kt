/*
 * Parses a live-room vote push from its "data" object and turns it into a Vote. The expiry is
 * fixed on the monotonic clock at parse time, so toVote needs fromJson to have run first.
 */
package com.netease.android.cloud.push.data

import android.os.SystemClock
import com.netease.android.cloudgame.plugin.export.data.Vote
import org.json.JSONObject

class ResponseLiveRoomVoteInitiated : Response() {

    var roomId: String? = null
    var voteId: String? = null
    var subject: String? = null
    var remainingTime = 0L
    var expireTime = 0L

    override fun fromJson(json: JSONObject): Response {
        json.optJSONObject("data")?.let {
            roomId = it.optString("room_id", "")
            voteId = it.optString("vote_id", "")
            subject = it.optString("subject", "")
            remainingTime = it.optLong("remaining_time", 0L)
            // remaining_time is in seconds and is added to the boot-relative clock. For example,
            // with 30 and an elapsedRealtime of 100000 ms, expireTime is 130000.
            expireTime = SystemClock.elapsedRealtime() + remainingTime * 1000
        }
        return this
    }

    fun toVote(): Vote {
        return Vote().apply {
            setVoteId(voteId)
            setSubject(subject)
            setRemainingTime(remainingTime)
            setExpireTime(expireTime)
        }
    }
}
