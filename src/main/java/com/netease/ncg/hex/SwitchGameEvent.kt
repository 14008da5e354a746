package com.netease.ncg.hex

/**
 * Posted when the session ended because the user switched to another game.
 */
class SwitchGameEvent
