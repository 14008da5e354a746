package com.netease.ncg.hex

import com.netease.android.cloudgame.gaming.core.ClipboardHandler

/** Runs once the game's input is ready: sends the clipboard text and tells the runtime. */
class ClipboardSyncCallback(private val handler: ClipboardHandler) : Runnable {
    override fun run() {
        handler.doSendClipText(true)
    }
}
