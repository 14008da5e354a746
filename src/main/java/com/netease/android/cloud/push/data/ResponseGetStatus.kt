/*
 * Reads a status snapshot's data object into the current ticket, the first game being played and
 * the queue place. Any part whose key is missing stays null, and all three stay null when data is
 * absent.
 */
package com.netease.android.cloud.push.data

import org.json.JSONObject

/**
 * The account's status snapshot.
 */
class ResponseGetStatus : Response() {
    var ticket: DataTicket? = null
    var playing: DataGamesPlaying? = null
    var queuing: DataQueueStatus? = null

    override fun fromJson(json: JSONObject): ResponseGetStatus {
        json.optJSONObject("data")?.let {
            ticket = it.optJSONObject("ticket")?.let { t -> DataTicket().fromJson(t) }
            // Later entries of games_playing are dropped.
            playing = it.optJSONArray("games_playing")?.optJSONObject(0)?.let { p -> DataGamesPlaying().fromJson(p) }
            queuing = it.optJSONObject("queue_status")?.let { q -> DataQueueStatus().fromJson(q) }
        }
        return this
    }
}
