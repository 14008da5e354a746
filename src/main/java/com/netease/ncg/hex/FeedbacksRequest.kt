package com.netease.ncg.hex

import com.netease.android.cloudgame.gaming.data.FeedbacksResponse
import com.netease.android.cloudgame.gaming.faq.FaqHistoryFragment
import com.netease.android.cloudgame.network.SimpleHttp

/** GET of one page of the user's feedback for the history list. */
class FeedbacksRequest(@JvmField val presenter: FaqHistoryFragment.FaqHistoryPresenter, url: String) :
    SimpleHttp.Request<FeedbacksResponse>(url)
