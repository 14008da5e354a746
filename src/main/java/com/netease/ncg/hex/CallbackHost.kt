package com.netease.ncg.hex

/**
 * Source of the game screen's input activity; its callback hears each user action.
 */
interface CallbackHost {
    fun interface Callback {
        fun onCallback(value: Any?)
    }
}
