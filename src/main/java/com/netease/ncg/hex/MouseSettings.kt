package com.netease.ncg.hex

/** The mouse sensitivity last given by the common settings. */
object MouseSettings {
    @JvmField var sensitivity = 1f
}
