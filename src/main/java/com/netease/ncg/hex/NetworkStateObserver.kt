package com.netease.ncg.hex

import org.webrtcncg.NetworkMonitor
import sdk.common.host.NetworkState

/**
 * Hears the RTC network monitor and keeps the connection as a NetworkState code. Observers of the
 * same state are equal, so a new one removes the one added before.
 */
class NetworkStateObserver(@JvmField val state: NetworkState, @JvmField val listener: Runnable?) :
    NetworkMonitor.NetworkObserver {
    @Volatile
    var type: Int = NetworkState.UNKNOWN

    override fun onConnectionTypeChanged(connectionType: NetworkMonitor.ConnectionType) {
        type = when (connectionType) {
            NetworkMonitor.ConnectionType.CONNECTION_WIFI -> NetworkState.WIFI
            NetworkMonitor.ConnectionType.CONNECTION_5G,
            NetworkMonitor.ConnectionType.CONNECTION_4G,
            NetworkMonitor.ConnectionType.CONNECTION_3G,
            NetworkMonitor.ConnectionType.CONNECTION_2G -> NetworkState.MOBILE
            NetworkMonitor.ConnectionType.CONNECTION_NONE -> NetworkState.OFFLINE
            else -> NetworkState.UNKNOWN
        }
        listener?.run()
    }

    override fun equals(other: Any?): Boolean = other is NetworkStateObserver && other.state === state

    override fun hashCode(): Int = System.identityHashCode(state)
}
