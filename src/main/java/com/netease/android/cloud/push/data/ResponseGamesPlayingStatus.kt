package com.netease.android.cloud.push.data

import org.json.JSONObject

/**
 * The games the account is playing now; firstPlaying is the first of them, runtimeEncoder its stream encoder, null when none.
 */
class ResponseGamesPlayingStatus : Response() {
    var gamesPlaying: List<DataGamesPlaying> = emptyList()

    val firstPlaying: DataGamesPlaying?
        get() = gamesPlaying.firstOrNull()

    /** The encoder the first game streams with. */
    val runtimeEncoder: String?
        get() = firstPlaying?.params?.encoder

    override fun fromJson(json: JSONObject): ResponseGamesPlayingStatus {
        val list = json.optJSONObject("data")?.optJSONArray("playing")
        if (list != null) {
            gamesPlaying = (0 until list.length()).mapNotNull { i ->
                list.optJSONObject(i)?.let { DataGamesPlaying().fromJson(it) }
            }
        }
        return this
    }
}
