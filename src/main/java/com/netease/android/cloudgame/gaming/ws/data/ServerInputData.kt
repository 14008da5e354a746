package com.netease.android.cloudgame.gaming.ws.data

import org.json.JSONObject

/** A command the game sends to the app: "code,arg2,arg3" or "code arg...". */
class ServerInputData(var cmd: String?) : Data(null) {

    override fun fromJsonData(obj: JSONObject?): Data {
        if (obj != null) {
            cmd = obj.optString("cmd")
        }
        return this
    }

    override fun getOperate(): String {
        return "input"
    }
}
