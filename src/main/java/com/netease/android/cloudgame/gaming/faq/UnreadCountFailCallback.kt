package com.netease.android.cloudgame.gaming.faq

import com.netease.android.cloudgame.gaming.faq.CreateFaqFragment.Companion.TAG
import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.ncg.hex.XLogHelper

/** A failed unread count is only logged; the red dot stays as it was. */
object UnreadCountFailCallback : SimpleHttp.FailListener {
    override fun onFail(code: Int, errMsg: String?) {
        XLogHelper.info(TAG, "get unread count fail, code $code, errMsg $errMsg")
    }
}
