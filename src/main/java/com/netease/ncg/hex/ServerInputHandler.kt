package com.netease.ncg.hex

import android.view.View
import com.netease.android.cloudgame.gaming.view.notify.UploadHandler

/**
 * The helpers the game's server-driven input commands use: keyboard, upload, share, devices,
 * downloads and the business bridge.
 */
class ServerInputHandler(view: View, gameInfo: GameInfo) {
    @JvmField
    val businessHandler = BusinessHandler(view, gameInfo)
    var inputHelper: GamepadBridge? = null
    var keyboardHolder: LocalSoftKeyboardView.Holder? = null
    val uploadController = UploadController()
    var uploadHandler: UploadHandler? = null
    var shareHandler: NgshareCompatHandler? = null
    val deviceHandler = DeviceStateHandler()
    val downloader = VideoDownloader()

    fun onImagePicked(view: View, event: UploadHandler.UploadEvent) {
        uploadHandler?.handleUploadEvent(event)
    }
}
