package com.netease.android.cloudgame.gaming.ws.data

import org.json.JSONObject

/** The gateway closes the session; code is the quit reason. */
class CloseData(id: String?) : Data(id) {
    var code: Int = 0

    override fun fromJsonData(obj: JSONObject?): Data {
        if (obj != null) {
            code = obj.optInt("code")
        }
        return this
    }

    override fun getOperate(): String {
        return "close"
    }
}
