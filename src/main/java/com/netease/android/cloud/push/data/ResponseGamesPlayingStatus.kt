package com.netease.android.cloud.push.data

import org.json.JSONObject

/**
 * The games the account is playing now; empty when it plays none. runtimeEncoder is the first one's stream encoder.
 */
class ResponseGamesPlayingStatus : Response() {
    var gamesPlaying: List<DataGamesPlaying> = emptyList()

    val firstPlaying: DataGamesPlaying?
        get() = gamesPlaying.firstOrNull()

    /** The encoder the first game streams with. */
    val runtimeEncoder: String?
        get() = firstPlaying?.params?.encoder

    override fun fromJson(json: JSONObject): ResponseGamesPlayingStatus {
        val list = json.optJSONObject("data")?.optJSONArray("games_playing")
        gamesPlaying = (0 until (list?.length() ?: 0)).mapNotNull { i ->
            list!!.optJSONObject(i)?.let { DataGamesPlaying().fromJson(it) }
        }
        return this
    }
}
