package com.netease.ncg.hex

/** Carries a Uni bridge message out to the game (web page, data channel or MPay channel). */
interface JsMessageSender {
    fun sendMessage(message: String?)
}
