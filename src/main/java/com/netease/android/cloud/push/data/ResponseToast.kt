/*
 * Parses a toast push from "data" into a message, platform codes and a scene. The checks then use
 * these to decide whether the toast applies and where it appears.
 */
package com.netease.android.cloud.push.data

import android.text.TextUtils
import org.json.JSONObject

class ResponseToast : Response() {
    companion object {
        /**
         * These are the scene codes from the push. ResponseTopToast also compares against them.
         */
        const val SCENE_IN_GAME = 0
        const val SCENE_IN_APP = 1
    }

    var msg: String? = null
    /**
     * Codes from "platforms" are appended rather than replaced. An entry that is not a number
     * becomes 0.
     */
    var platform = ArrayList<Int>()
    var scene: Int = SCENE_IN_GAME

    override fun fromJson(json: JSONObject): ResponseToast {
        json.optJSONObject("data")?.also {
            msg = it.optString("msg", null)

            it.optJSONArray("platforms")?.apply {
                if (length() > 0) {
                    for (index in 0 until length()) {
                        platform.add(optInt(index, 0))
                    }
                }
            }

            // The current scene is kept when the key is absent, so SCENE_IN_GAME is the default.
            scene = it.optInt("scene", scene)
        }
        return this
    }

    /**
     * The result is true when msg is empty, when no platforms are listed, or when none of them is
     * 3. For example, platforms [3] with msg "hi" gives false.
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
        return scene == SCENE_IN_GAME
    }

    fun isToastInApp(): Boolean {
        return scene == SCENE_IN_APP
    }
}
