/*
 * Appends a page of feedback items to the presenter's data, then advances page, clears loading and
 * sets hasMore; page advances even when the response has no items.
 */
package com.netease.ncg.hex

import com.netease.android.cloudgame.gaming.data.FeedbacksResponse
import com.netease.android.cloudgame.gaming.faq.FaqHistoryFragment
import com.netease.android.cloudgame.network.SimpleHttp

class FaqFeedbackCallback<T>(val presenter: FaqHistoryFragment.FaqHistoryPresenter) : SimpleHttp.SuccessListener<FeedbacksResponse> {
    override fun onSuccess(response: FeedbacksResponse) {
        val items = response.items
        if (!items.isNullOrEmpty()) {
            presenter.setData(presenter.data.toMutableList()
                .apply { addAll(response.items.orEmpty()) })
        }
        // hasMore compares total with the adapter's count, so total 25 with 20 loaded gives true;
        // a null adapter throws at that step.
        presenter.page++
        presenter.loading = false
        // 总数据量大于当前数据量时还有更多
        presenter.hasMore = response.total > presenter.adapter!!.dataCount
    }
}
