/*
 * Failure handler for delete-token requests: it only logs the code and message, so no deletion
 * follows.
 */
package com.netease.android.cloudgame.gaming.faq

import com.netease.android.cloudgame.gaming.faq.CreateFaqFragment.Companion.TAG
import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.ncg.hex.XLogHelper
object DeleteTokenFailCallback : SimpleHttp.FailListener {
    override fun onFail(code: Int, errMsg: String?) {
        XLogHelper.info(TAG, "get delete token fail, code $code, errMsg $errMsg")
    }
}
