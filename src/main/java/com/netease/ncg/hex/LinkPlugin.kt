package com.netease.ncg.hex

/** The "link" plugin: has no services of its own to set up. */
class LinkPlugin : Plugin() {
    override fun init() {
    }
}
