package com.netease.ncg.hex

import com.netease.android.cloudgame.network.SimpleHttp

/**
 * POST /api/v2/feedbacks: description, contact, game, tags and the uploaded picture urls.
 */
class FeedbackCreateRequest(url: String) : SimpleHttp.PostRequest<SimpleHttp.Response>(url)
