package com.netease.android.cloudgame.gaming.ws.data

import org.json.JSONObject

/** A successful reply to a request sent with the same id. */
class ResultData(id: String?) : Data(id) {
    var result: JSONObject? = null

    override fun fromJsonData(obj: JSONObject?): Data {
        result = obj
        return this
    }

    override fun getOperate(): String {
        return "result"
    }
}
