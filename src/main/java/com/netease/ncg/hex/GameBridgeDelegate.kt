package com.netease.ncg.hex

/** The game page's side of a game bridge: takes what the bridge sends and the exit requests. */
interface GameBridgeDelegate {
    fun onMessage(data: String)

    fun onExitGame(close: Boolean, afterExitGame: Runnable)
}
