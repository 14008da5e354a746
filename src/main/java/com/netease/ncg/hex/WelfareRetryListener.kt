package com.netease.ncg.hex

import android.content.Context
import com.netease.android.cloudgame.commonui.view.LoaderLayout

/**
 * Retry on a welfare list that failed to load: loads the same list (all packs or the user's) again.
 */
class WelfareRetryListener(private val tabView: WelfareTabView, private val context: Context) : LoaderLayout.RetryListener {
    override fun onRetry() {
        tabView.loadWelfare(tabView.presenter.isMyWelfare)
    }
}
