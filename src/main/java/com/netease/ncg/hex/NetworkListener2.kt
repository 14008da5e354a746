package com.netease.ncg.hex

/** Told when the device's network connects, drops or changes. */
interface NetworkListener2 {
    fun onNetworkConnected() {}
    fun onNetworkDisconnected() {}
    fun onNetworkChanged() {}
}
