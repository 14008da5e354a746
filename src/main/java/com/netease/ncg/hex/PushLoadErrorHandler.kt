/*
 * Handles failed push-message loads by logging the error code and message, with no retry.
 */
package com.netease.ncg.hex

import com.netease.android.cloudgame.network.SimpleHttp

object PushLoadErrorHandler : SimpleHttp.FailureCallback {
    override fun onFailure(errCode: Int, msg: String) {
        XLogHelper.error("Fail to load push messages $errCode,$msg")
    }
}
