/*
 * Logs a failed live-setting request with its code and message under the owner's tag; nothing else
 * is done with the error.
 */
package com.netease.ncg.hex

import com.netease.android.cloudgame.network.SimpleHttp

internal class LiveSettingErrorCallback(val owner: AccountLogTag) : SimpleHttp.ErrorCallback {
    override fun onError(code: Int, msg: String) {
        XLogHelper.errorTagged(owner.tag, "Fail to get live setting $code,$msg")
    } // onError
}
