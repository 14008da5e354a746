package com.netease.ncg.hex

import android.app.Activity
import com.netease.android.cloudgame.enhance.share.ShareStruct
import com.netease.android.cloudgame.web.NWebView

/** Handles the game's general messages (file tokens); they carry no share, so results are only logged. */
class GeneralMessageHandler : NWebView.ShareHandler {
    override fun onShareResult(activity: Activity, result: ShareStruct.ShareResult) {
        XLogHelper.infoTagged("Uni-PluginLoginUni", "general message result: $result")
    }
}
