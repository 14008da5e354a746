/*
 * GET request for the question types; encodedId is already part of the given url.
 */
package com.netease.android.cloudgame.gaming.faq

import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.ncg.hex.QuestionTypesResponse

class QuestionTypesRequest(encodedId: String, url: String) :
    SimpleHttp.GetRequest<QuestionTypesResponse>(url)
