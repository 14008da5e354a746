/*
 * Maps a microphone status push with Gson, using the SerializedName keys for locked microphone
 * indexes, room id, open count and speakers.
 */
package com.netease.android.cloud.push.data

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import org.json.JSONObject

internal class ResponseLiveMicrophoneStatus : Response() {
    @SerializedName("banned_microphone_indexs")
    var lockedMicrophones: ArrayList<Int>? = null

    @SerializedName("room_id")
    var roomId: String? = null

    @SerializedName("open_micro_num")
    var openMicroNum: Int = 0

    @SerializedName("speaking_members")
    var speakers: ArrayList<Any>? = null

    override fun fromJson(json: JSONObject): Response {
        // Gson builds a new instance from the data object's JSON text, and that instance, not the
        // receiver, is returned.
        val response = Gson().fromJson<ResponseLiveMicrophoneStatus>(
            json.optJSONObject("data").toString(),
            ResponseLiveMicrophoneStatus::class.java
        )
        return response
    }
}
