package com.netease.ncg.hex

import android.view.View

/**
 * Keeps playing the cloud version without installing the downloaded full version.
 */
class ContinueWithoutInstallListener(private val handler: MiniGameLaunchHandler, private val resp: CloudGameConfig) :
    View.OnClickListener {
    override fun onClick(v: View) {
        handler.callback.invoke()
    }
}
