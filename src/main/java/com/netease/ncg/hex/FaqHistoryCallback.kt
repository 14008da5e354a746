/*
 * On a failed HTTP request, clears the FAQ history presenter's loading flag and shows the error
 * message as a toast.
 */
package com.netease.ncg.hex

import com.netease.android.cloudgame.gaming.faq.FaqHistoryFragment
import com.netease.android.cloudgame.network.SimpleHttp

class FaqHistoryCallback(@JvmField val presenter: FaqHistoryFragment.FaqHistoryPresenter) : SimpleHttp.ErrorCallback {
    override fun onError(code: Int, msg: String) {
        presenter.loading = false
        EnhanceUtils.showErrorToastText(msg)
    }
}
