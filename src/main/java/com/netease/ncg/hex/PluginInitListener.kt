package com.netease.ncg.hex

/** A plugin told when the plugin system has set it up. */
interface PluginInitListener {
    fun onPluginInit() {}
}
