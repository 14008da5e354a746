package com.netease.ncg.hex

import com.netease.android.cloudgame.network.SimpleHttp

/** A failed play-queue request is logged; the queue stays not started, so the next try asks again. */
class PlayQueueFailListener private constructor() : SimpleHttp.FailListener {
    override fun onFail(code: Int, msg: String?) {
        XLogHelper.errorTagged("PlayQueueRequest", "play queue fail, code = $code, msg = $msg")
    }

    companion object {
        @JvmField
        val INSTANCE = PlayQueueFailListener()
    }
}
