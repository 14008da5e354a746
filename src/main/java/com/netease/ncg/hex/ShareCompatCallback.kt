/*
 * Share callback used through one shared instance: results are only logged under a fixed tag, and
 * messages are forwarded to CallbackHelper with this callback as the source.
 */
package com.netease.ncg.hex

import com.netease.android.cloudgame.enhance.share.ShareStruct

class ShareCompatCallback : ShareStruct.ShareCallback {

    companion object {
        val instance = ShareCompatCallback()
    }

    override fun onResult(res: ShareStruct.ShareResult) {
        XLogHelper.infoTagged("HandleNGShareCompat", res.toString())
    }

    override fun onMessage(message: String) {
        CallbackHelper.dispatchMessage(this, message)
    }

}
