/*
 * A singleton that watches connectivity and fans out connect, disconnect and change events to
 * registered NetworkListener2 objects, and also answers one-off queries about the active network
 * type. It implements NetworkListener2 itself, and each of its callbacks logs and then relays the
 * event to every listener while holding the set's lock.
 */
package com.netease.ncg.hex

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.netease.android.cloudgame.application.CGApp

object NetworkHelper : NetworkListener2 {

    @JvmStatic
    val instance: NetworkHelper
        get() = this

    /**
     * Guarded by its own monitor. Adding, removing and relaying all synchronize on it, so another
     * thread cannot change the set during a relay.
     */
    val listeners = HashSet<NetworkListener2>()
    val connectionWatcher = NetworkMonitorCallback()
    val networkPoller = NetworkPoller()

    private var started = false

    /** Starts watching the connection: a network callback, or the poller below API 24. */
    fun init() {
        // A second call is a no-op, so the callback or poller is started at most once per process.
        if (started) return
        started = true
        val cm = CGApp.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            cm.registerDefaultNetworkCallback(connectionWatcher)
        } else {
            networkPoller.start()
        }
    }

    fun addListener(listener: NetworkListener2) {
        synchronized(listeners) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: NetworkListener2) {
        synchronized(listeners) {
            listeners.remove(listener)
        }
    }

    fun getActiveNetworkInfo2(): NetworkInfo? {
        val cm = CGApp.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.activeNetworkInfo
    }

    fun isMobileConnected(): Boolean {
        val info = getActiveNetworkInfo2()
        // False when there is no active network or it is not connected. isWifiConnected follows
        // the same rule for WIFI.
        return info != null && info.isConnected && info.type == ConnectivityManager.TYPE_MOBILE
    }

    fun isNetworkConnected(): Boolean {
        val cm = CGApp.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = cm.activeNetworkInfo
        // A missing active network counts as not connected.
        return info?.isConnected ?: false
    }

    fun isWifiConnected(): Boolean {
        val info = getActiveNetworkInfo2()
        return info != null && info.isConnected && info.type == ConnectivityManager.TYPE_WIFI
    }

    override fun onNetworkConnected() {
        XLogHelper.infoTagged("NetworkHelper", "onNetworkConnected")
        synchronized(listeners) {
            for (listener in listeners) {
                listener.onNetworkConnected()
            }
        }
    }

    override fun onNetworkDisconnected() {
        XLogHelper.infoTagged("NetworkHelper", "onNetworkDisconnected")
        synchronized(listeners) {
            for (listener in listeners) {
                listener.onNetworkDisconnected()
            }
        }
    }

    override fun onNetworkChanged() {
        XLogHelper.infoTagged("NetworkHelper", "onNetworkChanged")
        synchronized(listeners) {
            for (listener in listeners) {
                listener.onNetworkChanged()
            }
        }
    }
}
