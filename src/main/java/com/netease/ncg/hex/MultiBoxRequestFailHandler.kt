package com.netease.ncg.hex

import com.netease.android.cloudgame.network.SimpleHttp

/** The multi-box check failed: the reason is shown and logged. */
class MultiBoxRequestFailHandler private constructor() : SimpleHttp.FailListener {
    override fun onFail(code: Int, msg: String?) {
        XLogHelper.errorTagged("MobileMenuMultiBoxView", "multi box check fail, code = $code, msg = $msg")
        EnhanceUtils.showToastText(msg)
    }

    companion object {
        @JvmField
        val INSTANCE = MultiBoxRequestFailHandler()
    }
}
