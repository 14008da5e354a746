package com.netease.ncg.hex

import com.netease.android.cloudgame.network.SimpleHttp

/** A failed multi-box start request shows the failure dialog on the menu view. */
class MultiBoxStartErrorCallback(@JvmField val host: MobileMenuMultiBoxView) : SimpleHttp.FailListener {
    override fun onFail(code: Int, msg: String) {
        MobileMenuMultiBoxView.showStartMultiBoxFailDialog(host)
    }
}
