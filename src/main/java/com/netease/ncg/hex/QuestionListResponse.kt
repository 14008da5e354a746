package com.netease.ncg.hex

import com.google.gson.annotations.SerializedName
import com.netease.android.cloudgame.gaming.data.Question
import com.netease.android.cloudgame.network.SimpleHttp

/**
 * Answer of GET /api/v1/micro_questions: the help questions and the question types for the tabs.
 */
class QuestionListResponse : SimpleHttp.Response() {
    @SerializedName("questions")
    var questions: List<Question>? = null

    @SerializedName("question_types")
    var questionTypes: List<String>? = null
}
