package com.netease.ncg.hex

/** The game view's data channel to the game: text messages both ways once connected. */
interface DataChannel2 {
    fun isConnected(): Boolean

    fun send(data: String)

    fun setListener(listener: DataChannelListener?)
}
