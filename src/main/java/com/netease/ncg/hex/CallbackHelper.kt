package com.netease.ncg.hex

import com.netease.android.cloudgame.enhance.share.ShareStruct

object CallbackHelper {
    /** A share's message for the user (e.g. why it failed) is shown as a toast. */
    fun dispatchMessage(callback: ShareStruct.ShareCallback, message: String) {
        XLogHelper.infoTagged("HandleNGShareCompat", "$callback: $message")
        EnhanceUtils.showToastText(message)
    }
}
