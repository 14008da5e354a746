package com.netease.ncg.hex

/** The "link" plugin: has no services of its own to set up. */
class EmptyFragment : Plugin3() {
    override fun init() {
    }
}
