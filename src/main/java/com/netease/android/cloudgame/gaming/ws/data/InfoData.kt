/*
 * Turns the "game_info" object of a JSON message into one string, container then encoder, with
 * host added only when present.
 */
package com.netease.android.cloudgame.gaming.ws.data

import org.json.JSONObject

/**
 * 游戏信息，格式为 container,encoder[,host]
 */
class InfoData(id : String) : Data(id) {
    var info: String? = null

    override fun fromJsonData(obj: JSONObject?): Data {
        if (obj != null) {
            var gameInfo = obj!!.optJSONObject("game_info")
            if (gameInfo != null) {
                // optString gives an empty string for a missing key, so an absent encoder yields
                // "container,".
                info = "${gameInfo!!.optString("container")},${gameInfo!!.optString("encoder")}"
                if (gameInfo!!.has("host")) {
                    info += ",${gameInfo!!.optString("host")}"
                }
            }
        }
        return this
    }

    override fun getOperate(): String {
        return "info"
    }
}
