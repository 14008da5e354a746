package com.netease.ncg.hex

import android.app.Activity

/** A business's game bridge: attached to the game page, it takes the page's messages and exit requests. */
interface GameBridgeListener {
    fun attach(activity: Activity?, delegate: GameBridgeDelegate)

    fun onMessage(data: String)

    fun onData(data: String)

    fun onDataChannelReady() {}

    fun exitGame(finishPage: Boolean, afterExitGame: Runnable)

    fun onReset() {}

    fun onDestroy() {}

    fun release()
}
