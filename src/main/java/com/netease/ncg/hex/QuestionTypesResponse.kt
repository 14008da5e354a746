package com.netease.ncg.hex

import com.google.gson.annotations.SerializedName
import com.netease.android.cloudgame.network.SimpleHttp

/**
 * Answer of GET /api/v2/feedbacks/micro_question_types: the feedback types to choose from.
 */
class QuestionTypesResponse : SimpleHttp.Response() {
    @SerializedName("types")
    var types: MutableList<String>? = null
}
