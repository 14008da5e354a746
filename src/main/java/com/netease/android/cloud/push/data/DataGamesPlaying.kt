package com.netease.android.cloud.push.data

import org.json.JSONObject

/**
 * The game the user is playing: its code and type, the stream parameters and, when the game is
 * locked, why.
 */
class DataGamesPlaying {
    var gameCode: String? = null
    var gameType: String? = null
    var params: Params? = null
    var lockDetail: LockDetail? = null

    class Params {
        var encoder: String? = null
    }

    class LockDetail {
        var desc: String? = null
    }

    fun fromJson(json: JSONObject): DataGamesPlaying {
        gameCode = json.optString("game_code")
        gameType = json.optString("game_type")
        json.optJSONObject("params")?.let { p ->
            params = Params().apply { encoder = p.optString("encoder") }
        }
        json.optJSONObject("lock_detail")?.let { l ->
            lockDetail = LockDetail().apply { desc = l.optString("desc") }
        }
        return this
    }
}
