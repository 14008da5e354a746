/*
 * Parses a top-toast push from "data": the message, platform codes, scene, duration and two
 * business type codes. The checks then use these to decide whether it applies and where it shows.
 */
package com.netease.android.cloud.push.data

import android.text.TextUtils
import org.json.JSONObject

class ResponseTopToast : Response() {
    var msg: String? = null
    /**
     * Codes from "platforms" are appended to this list. An entry that is not a number becomes 0.
     */
    var platform = ArrayList<Int>()
    /**
     * The scene uses ResponseToast's scene codes, so the two toast types compare scene in the same
     * way.
     */
    var scene: Int = ResponseToast.SCENE_IN_GAME
    var durationMs = 3000
    /**
     * These business codes are -1 when the push omits them, and also when "data" is missing.
     */
    var businessType: Int = -1
    var businessExhaustedType = -1

    override fun fromJson(json: JSONObject): ResponseTopToast {
        json.optJSONObject("data")?.also {
            msg = it.optString("msg", null)

            it.optJSONArray("platforms")?.apply {
                if (length() > 0) {
                    for (index in 0 until length()) {
                        platform.add(optInt(index, 0))
                    }
                }
            }

            scene = it.optInt("scene", scene)
            // The duration falls back to 3000 when "duration" is absent.
            durationMs = it.optInt("duration", 3000)
            businessType = it.optInt("business_type", -1)
            businessExhaustedType = it.optInt("business_exhausted_type", -1)
        }
        return this
    }

    /**
     * The result is false only when msg is non-empty and the platforms include 3. For example,
     * [0,3] gives false and [] gives true.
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
        return scene == ResponseToast.SCENE_IN_GAME
    }

    fun isToastInApp(): Boolean {
        return scene == ResponseToast.SCENE_IN_APP
    }
}
