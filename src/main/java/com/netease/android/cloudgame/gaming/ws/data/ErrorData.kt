package com.netease.android.cloudgame.gaming.ws.data

import org.json.JSONObject

/** An error from the gateway; code is the quit reason. */
class ErrorData(id: String?) : Data(id) {
    var code: Int = 0

    override fun fromJsonData(obj: JSONObject?): Data {
        if (obj != null) {
            code = obj.optInt("code")
        }
        return this
    }

    override fun getOperate(): String {
        return "error"
    }
}
