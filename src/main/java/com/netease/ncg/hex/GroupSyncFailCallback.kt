package com.netease.ncg.hex

import com.netease.android.cloudgame.network.SimpleHttp

/** Logs a failed group sync, then runs the caller's follow-up if any. */
class GroupSyncFailCallback(private val callback: Runnable?) : SimpleHttp.FailureCallback {
    override fun onFailure(code: Int, msg: String?) {
        XLogHelper.errorTagged("CustomizeSettingsV2", "syncGroupKeys failure, code $code, msg $msg")
        callback?.run()
    }
}
