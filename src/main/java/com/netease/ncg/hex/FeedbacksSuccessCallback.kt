package com.netease.ncg.hex

import com.netease.android.cloudgame.gaming.data.FeedbacksResponse
import com.netease.android.cloudgame.gaming.faq.FaqHistoryFragment
import com.netease.android.cloudgame.network.SimpleHttp

/** A next page: its items are appended, the page advances and hasMore follows the total. */
class FeedbacksSuccessCallback(@JvmField val presenter: FaqHistoryFragment.FaqHistoryPresenter) :
    SimpleHttp.SuccessCallback<FeedbacksResponse> {
    override fun onSuccess(response: FeedbacksResponse) {
        presenter.setData(ArrayList<Any?>(presenter.data).apply { addAll(response.items ?: emptyList()) })
        presenter.page++
        presenter.loading = false
        presenter.hasMore = response.total > presenter.adapter!!.dataCount
    }
}
