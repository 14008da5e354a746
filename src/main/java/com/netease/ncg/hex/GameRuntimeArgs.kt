package com.netease.ncg.hex

import android.graphics.Point

/** The running game's arguments that views outside the game page read. */
interface GameRuntimeArgs {
    /** The game's video size, or null while no game runs. */
    fun getResolution(): Point? = null
}
