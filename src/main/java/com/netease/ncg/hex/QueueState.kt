package com.netease.ncg.hex

/**
 * Whether the game info request of the screen has already run.
 */
class QueueState {
    @JvmField
    var started: Boolean = false
}
