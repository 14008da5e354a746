package com.netease.ncg.hex

/** The account plugin's lifecycle service; it keeps no state of its own. */
class DefaultConfigProvider : LifecycleCallback {
    override fun onRegistered() {
    }
}
