package com.netease.ncg.hex

/**
 * Asks the notice centre to open the pay page for action; with finish set the game page closes
 * afterwards.
 */
class ChangeEvent(val action: String, val finish: Boolean)
