/*
 * Opens a tapped FAQ history item: hides its red marker, then hands the item to the fragment's
 * detail view through the adapter's listener.
 */
package com.netease.ncg.hex

import android.view.View
import com.netease.android.cloudgame.gaming.data.FeedbacksResponse
import com.netease.android.cloudgame.gaming.faq.FaqHistoryFragment

class FaqItemClickListener(
    private val holder: GamingFaqItemHolder,
    private val fragmentHolder: FaqHistoryFragment.FaqHistoryAdapter,
    private val item: FeedbacksResponse.Item
): View.OnClickListener {

    override fun onClick(v: View?) {
        holder.gamingFaqItemRed.visibility = View.GONE
        // With no listener set, the marker still hides but no detail opens.
        val dialog: FaqFragment.ClickHandler = fragmentHolder.fragment.dataListener
            ?: return
        (dialog as FaqFragment.FaqHistoryCallbackImpl).faqFragment.showFaqDetail(item)
    }
}
