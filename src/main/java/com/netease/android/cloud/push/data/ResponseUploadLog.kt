/*
 * Holds a log-upload request with a user id, a time range, a network code and a token. It can be
 * parsed from a push and carried through a PersistableBundle: parseBundle writes the values and
 * fromBundle reads them back.
 */
package com.netease.android.cloud.push.data

import android.os.PersistableBundle
import org.json.JSONObject

class ResponseUploadLog : Response() {

    companion object {
        const val USER_ID = "user_id"
        const val START_TIME = "start_time"
        const val END_TIME = "end_time"
        const val NETWORK = "network"
        const val TOKEN = "token"
    }

    var userId: String? = null
    var startTime = 0L
    var endTime = 0L
    var network = 0
    var token: String? = null

    override fun fromJson(json: JSONObject): Response {
        json.optJSONObject("data")?.also {
            userId = it.optString(USER_ID, "")
            startTime = it.optLong(START_TIME, 0)
            endTime = it.optLong(END_TIME, 0)
            network = it.optInt(NETWORK, 0)
            token = it.optString(TOKEN, "")
        }
        return this
    }

    /**
     * Each value keeps its current setting when its key is missing from the bundle. network is
     * neither stored nor restored, so it keeps what it had.
     */
    fun fromBundle(bundle: PersistableBundle): ResponseUploadLog {
        userId = bundle.getString(USER_ID, userId)
        startTime = bundle.getLong(START_TIME, startTime)
        endTime = bundle.getLong(END_TIME, endTime)
        token = bundle.getString(TOKEN, token)
        return this
    }

    /**
     * Requires a start of at least 1 and an end strictly after it. Start 100 with end 200 passes;
     * start 0, or an end equal to the start, fails.
     */
    fun isValid(): Boolean {
        return startTime >= 1 && endTime > startTime
    }

    fun parseBundle(): PersistableBundle {
        return PersistableBundle().also {
            it.putString(USER_ID, userId)
            it.putLong(START_TIME, startTime)
            it.putLong(END_TIME, endTime)
            it.putString(TOKEN, token)
        }
    }
}
