package com.netease.ncg.hex

import android.app.Activity

/** Records the user's agreement to the protocol, then runs the post-consent start. */
class ProtocolAgreeCallback(private val activity: Activity) : FinishInitCallback {
    override fun onFinishInit() {
        EnhanceUtils.setPrivacyAgreed(activity)
        AppCore.onPrivacyAgree()
    }
}
