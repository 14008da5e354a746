package com.netease.ncg.hex

import android.view.View

/**
 * Keeps playing the cloud version although the full version is installed.
 */
class ContinueGameListener(private val handler: MiniGameLaunchHandler, private val resp: CloudGameConfig) :
    View.OnClickListener {
    override fun onClick(v: View) {
        handler.callback.invoke()
    }
}
