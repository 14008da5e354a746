package com.netease.ncg.hex

import android.app.Activity

/** May hold an activity's start (e.g. for a protocol prompt) until it calls back. */
interface ActivityInitInterceptor {
    fun isPluginEnabled(): Boolean
    fun onActivityInit(activity: Activity, delegate: FinishInitCallback)
}
