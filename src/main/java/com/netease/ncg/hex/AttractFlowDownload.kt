package com.netease.ncg.hex

/**
 * Attract-flow download state: the config it reads and whether a game is running.
 */
object AttractFlowDownload {
    val config: AttractFlowHolder
        get() = AttractFlowHolder

    var gameRunning = false
}
