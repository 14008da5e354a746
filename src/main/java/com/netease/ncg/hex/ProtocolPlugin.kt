/*
 * A plugin that always reports itself enabled and lets every activity finish initialising
 * immediately.
 */
package com.netease.ncg.hex

import android.app.Activity

class ProtocolPlugin : Plugin(), ActivityInitInterceptor {
    override fun init() {

    }

    override fun isPluginEnabled(): Boolean {
        return true
    }

    override fun onActivityInit(activity: Activity, delegate: FinishInitCallback) {
        delegate.onFinishInit()
    }

}
