package com.bytedance.ttgame.tob.common.host.base.api.core

import android.app.Activity

/**
 * Runs inside the channel's init, before success is reported.
 */
interface InitInterceptor {
    fun onInit(activity: Activity)
}
