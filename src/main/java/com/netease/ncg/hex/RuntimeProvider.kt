package com.netease.ncg.hex

/** A page that runs a game: its runtime context and its game view. */
interface RuntimeProvider {
    fun get(): GameInfo

    fun getGameView(): GameViewController?
}
