package com.netease.ncg.hex

/**
 * Where the game view sits on screen, as last laid out.
 */
object GameViewBounds {
    @Volatile var left = 0
    @Volatile var top = 0
    @Volatile var width = 0
    @Volatile var height = 0

    @JvmStatic
    fun update(left: Int, top: Int, width: Int, height: Int) {
        this.left = left
        this.top = top
        this.width = width
        this.height = height
    }
}
