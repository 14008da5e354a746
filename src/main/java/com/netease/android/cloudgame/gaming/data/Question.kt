package com.netease.android.cloudgame.gaming.data

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
class Question : Parcelable {
    @SerializedName("question_id")
    var questionId: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("content")
    var content: String? = null

    @SerializedName("create_time")
    var createTime: Long = 0

    @SerializedName("update_time")
    var updateTime: Long = 0

    /**
     * Stays 0 when the JSON has no rank.
     */
    @SerializedName("rank")
    var rank: Int = 0

    @SerializedName("question_type")
    var questionType: String? = null

    var checked: Boolean = false

}
