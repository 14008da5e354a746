package com.netease.ncg.hex

object MPayConfig {
    /** Longest message, in characters, the MPay channel sends. */
    @JvmField
    var limit = 64 * 1024
}
