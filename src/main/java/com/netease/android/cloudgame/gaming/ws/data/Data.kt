/*
 * Subclasses name their op and either read the "data" object of incoming frames or build it for
 * outgoing ones. toJson writes the envelope, and fromJson picks the subclass by op before letting
 * it read "data".
 */
package com.netease.android.cloudgame.gaming.ws.data

import org.json.JSONObject

/**
 * A frame of the game gateway websocket: {"id": ..., "op": ..., "data": {...}}.
 */
abstract class Data(var id: String?) {

    abstract fun getOperate(): String

    open fun fromJsonData(obj: JSONObject?): Data {
        return this
    }

    open fun toJsonData(): JSONObject? {
        return null
    }

    fun toJson(): String {
        val obj = JSONObject()
        // A missing id is written as an empty string, so the key is always present.
        obj.put("id", id ?: "")
        obj.put("op", getOperate())
        // The "data" key is left out when the subclass builds nothing, as the base toJsonData
        // does.
        toJsonData()?.let { obj.put("data", it) }
        return obj.toString()
    }

    override fun toString(): String {
        return toJson()
    }

    companion object {
        /**
         * Null for text that is not a JSON object or whose "op" is unknown.
         */
        @JvmStatic
        fun fromJson(text: String?): Data? {
            if (text.isNullOrEmpty()) return null
            val obj = try {
                JSONObject(text)
            } catch (e: Exception) {
                return null
            }
            val id = obj.optString("id")
            val data: Data = when (obj.optString("op")) {
                "info" -> InfoData(id)
                "close" -> CloseData(id)
                "error" -> ErrorData(id)
                "result" -> ResultData(id)
                "input" -> ServerInputData(null)
                else -> return null
            }
            // Needed because ServerInputData is built with a null id; with this line every kind
            // ends up with the frame's id.
            data.id = id
            return data.fromJsonData(obj.optJSONObject("data"))
        }
    }
}
