package com.netease.ncg.hex

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.netease.android.cloudgame.gaming.view.notify.UploadHandler

/**
 * The helpers the game's server-driven input commands use: keyboard, upload, share, devices,
 * downloads and the business bridge.
 */
class ServerInputHandler(view: View, gameInfo: GameRuntime) : QueuePresenter {
    @JvmField
    val businessHandler = BusinessHandler(view, gameInfo)
    var inputHelper: GamepadBridge? = null
    var keyboardHolder: LocalSoftKeyboardView.Holder? = null
    val uploadController = gameInfo.getPostUploadCallback()
    var uploadHandler: UploadHandler? = null
    var shareHandler: NgshareCompatHandler? = null
    val deviceHandler = DeviceStateHandler()
    val downloader = VideoDownloader()

    var primarySwitch = false
    var secondarySwitch = false

    override fun applySwitches(primary: Boolean, secondary: Boolean) {
        primarySwitch = primary
        secondarySwitch = secondary
    }

    override fun showExtraView(layout: FrameLayout, data: String?) {
        layout.addView(TextView(layout.context).apply { text = data })
    }

    fun onImagePicked(view: View, event: UploadHandler.UploadEvent) {
        uploadHandler?.handleUploadEvent(event)
        // The uploaded image's address goes back to the game under the command that asked for it.
        if (event.status == UploadHandler.UploadStatus.SUCCESS) {
            EnhanceUtils.getRuntime(view.context).sendCommand(16, event.url)
        }
    }
}
