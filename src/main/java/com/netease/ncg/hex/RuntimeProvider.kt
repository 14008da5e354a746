package com.netease.ncg.hex

/** A page that runs a game: its runtime context and its game view, which is its media engine. */
interface RuntimeProvider : GameRuntime.Provider {
    fun get(): GameRuntime

    fun getGameView(): GameViewController?

    override fun getMediaEngine(): VideoSource? = getGameView()
}
