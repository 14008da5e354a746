/*
 * Parses a toast push from "data": the message, platform codes, scene and duration. The checks
 * then use these to decide whether the toast applies and whether it shows in game or in the app.
 */
package com.netease.android.cloud.push.data

import android.text.TextUtils
import org.json.JSONObject

class ResponseSupport1080 : Response() {
    var msg: String? = null
    /**
     * Codes from "platforms" are appended to this list, so parsing twice into one object
     * accumulates them. An entry that is not a number is stored as 0.
     */
    var platform = ArrayList<Int>()
    // 0: in game, 1: in app
    var scene: Int = 0
    var durationMs = 3000

    override fun fromJson(json: JSONObject): ResponseSupport1080 {
        json.optJSONObject("data")?.also {
            msg = it.optString("msg", null)

            it.optJSONArray("platforms")?.apply {
                if (length() > 0) {
                    for (index in 0 until length()) {
                        platform.add(optInt(index, 0))
                    }
                }
            }

            // The current scene, which is 0 unless set earlier, is kept when the key is missing.
            scene = it.optInt("scene", scene)
            durationMs = it.optInt("duration", 3000)
        }
        return this
    }

    /**
     * The result is false only when msg is non-empty and the platforms include 3. For example,
     * [1,2] gives true and [1,3] gives false.
     */
    fun isInValid(): Boolean {
        if (TextUtils.isEmpty(msg)) {
            return true
        }
        if (platform.isEmpty()) {
            return true
        }
        platform.forEach {
            if (3 == it) {
                return false
            }
        }
        return true
    }

    fun isToastInGame(): Boolean {
        return scene == 0
    }

    fun isToastInApp(): Boolean {
        return scene == 1
    }
}
