package com.netease.android.cloudgame.gaming.ws.data

import org.json.JSONObject

/** An input command sent to the game, e.g. "1 a". */
class InputData(val cmd: String?) : Data(null) {

    override fun toJsonData(): JSONObject {
        return JSONObject().put("cmd", cmd ?: "")
    }

    override fun getOperate(): String {
        return "input"
    }
}
