/*
 * Tracks the networks ConnectivityManager reports, keyed by each Network's hashCode. The first
 * network stored raises onNetworkConnected, later ones raise onNetworkChanged, and a loss that
 * leaves the map empty raises onNetworkDisconnected. At construction the instance registers on the
 * event bus so that it can log the active network when the app comes to the foreground.
 */
package com.netease.ncg.hex

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkInfo
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.lifecycle.LifecycleEvent
import java.util.HashMap

class NetworkMonitorCallback : ConnectivityManager.NetworkCallback() {

    private val tag = "NetworkMonitorCallback"

    /**
     * Set to the hash of the network that first connected, and reset to 0 once all are lost.
     */
    private var networkId = 0
    /**
     * Whether this map is empty decides between the connected and disconnected notifications.
     */
    private val networkInfos = HashMap<Int, NetworkInfo>()

    init {
        (EventBusHolder.instance as EventDispatcher).register(this)
    }

    @EventSubscribe("NetworkMonitorAppForeground")
    fun on(event: LifecycleEvent) {
        if (event.type == LifecycleEvent.EventType.APP_FOREGROUND) {
            val networkInfo = NetworkHelper.getActiveNetworkInfo2()
            XLogHelper.info(tag, "change to foreground, current network ${networkInfo?.typeName}, "
                + "connected ${networkInfo?.isConnected}")
        }
    }

    override fun onAvailable(network: Network?) {
        super.onAvailable(network)
        try {
            val systemService = CGApp.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)
            val connectivityManager = systemService as ConnectivityManager
            // A null network returns here, before any state changes.
            network ?: return
            val isEmpty = networkInfos.isEmpty()
            val networkInfo = connectivityManager.getNetworkInfo(network)
            XLogHelper.info(tag, "network [${network.hashCode()}] available, " +
                "type:${networkInfo?.typeName}, " +
                "subType:${networkInfo?.subtypeName}, " +
                " connected:${networkInfo?.isConnected}")

            // A network with no info is not stored, so it raises neither connected nor changed.
            networkInfo?.apply { networkInfos.put(network.hashCode(), this) }
            // Only the first network notifies as connected. Further networks notify a change.
            if (isEmpty && networkInfos.isNotEmpty()) {
                networkId = network.hashCode()
                XLogHelper.info(tag, "Detect available network! network [${networkId}]")
                NetworkHelper.onNetworkConnected()
            } else if (networkInfo != null) {
                // A further default network means the connection moved to it.
                NetworkHelper.onNetworkChanged()
            }
        } catch (e: Exception) {
            // Errors are logged and not rethrown, so the map keeps whatever state it had reached.
            XLogHelper.errorStack(tag, e)
        }
    }

    override fun onLost(network: Network?) {
        super.onLost(network)
        try {
            network?.let {
                // Removing an unknown network returns null, so the log shows null fields.
                val networkInfo = networkInfos.remove(it.hashCode())
                XLogHelper.info(tag, "network [${it.hashCode()}] lost, " +
                    "type:${networkInfo?.typeName}, " +
                    "subType:${networkInfo?.subtypeName}")
            }
            // This check runs after every loss: with A and B stored, losing A notifies nothing,
            // and losing B then notifies disconnected.
            if (networkInfos.isEmpty()) {
                XLogHelper.info(tag, "Detect no available network!")
                networkId = 0
                NetworkHelper.onNetworkDisconnected()
            }
        } catch (e: Exception) {
            XLogHelper.errorStack(tag, e)
        }
    }
}
