package com.netease.ncg.hex

import com.netease.android.cloudgame.commonui.view.LoaderLayout
import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.plugin.gift.presenter.WelfarePresenter

/**
 * Failure handler for the welfare lists (type 0: the user's packs, 1: the special pack list); target
 * must be a WelfarePresenter. The next load is allowed again, and an attached list shows its error
 * state with the retry button.
 */
class WelfareErrorCallback(val type: Int, val target: Any?) : SimpleHttp.ErrorCallback {
    override fun onError(code: Int, msg: String?) {
        val presenter = target as WelfarePresenter
        presenter.isRefreshing = false
        XLogHelper.errorTagged("WelfareTabView", "type $type errCode $code, errMsg $msg")
        if (presenter.viewBinding.root.isAttachedToWindow) {
            (presenter.viewBinding.root as LoaderLayout).showError()
        }
    }
}
