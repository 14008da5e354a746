/*
 * Reads the sign-in answer's data object into up to four parts: the current ticket, the first game
 * being played, the queue place and ticket tips. Each part stays null when its key is missing, and
 * all four stay null when data is absent.
 */
package com.netease.android.cloud.push.data

import org.json.JSONObject

/**
 * Answer to the connection's sign-in: a pending ticket, or tips of one.
 */
class ResponseAuth : Response() {
    var ticket: DataTicket? = null
    var playing: DataGamesPlaying? = null
    var queuing: DataQueueStatus? = null
    var ticketTips: DataTicket? = null

    override fun fromJson(json: JSONObject): ResponseAuth {
        json.optJSONObject("data")?.let {
            ticket = it.optJSONObject("ticket")?.let { t -> DataTicket().fromJson(t) }
            // Only the first entry of games_playing is kept; an empty array leaves playing null.
            playing = it.optJSONArray("games_playing")?.optJSONObject(0)?.let { p -> DataGamesPlaying().fromJson(p) }
            queuing = it.optJSONObject("queue_status")?.let { q -> DataQueueStatus().fromJson(q) }
            ticketTips = it.optJSONObject("ticket_tips")?.let { t -> DataTicket().fromJson(t) }
        }
        return this
    }
}
