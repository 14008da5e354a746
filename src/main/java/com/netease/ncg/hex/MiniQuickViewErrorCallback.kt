package com.netease.ncg.hex

import com.netease.android.cloudgame.mini.MiniQuickView
import com.netease.android.cloudgame.network.SimpleHttp

/**
 * A failed game info request marks the config sync for another try on the next resume.
 */
class MiniQuickViewErrorCallback(private val view: MiniQuickView) : SimpleHttp.FailCallback {
    override fun onFail(code: Int, msg: String?) {
        XLogHelper.errorTagged("MiniQuickView", "refresh game info fail, code $code, msg $msg")
        view.needSyncConfig = true
    }
}
