/*
 * Gives plugins a lifecycle to override: init is required, and onEnter and onExit are optional.
 * Services are stored under their class name. The first registration wins and duplicates are
 * logged and skipped. A PluginService gets onRegistered inside the lock, after it is stored.
 */
package com.netease.ncg.hex

import java.util.HashMap

abstract class Plugin {

    private val tag = "IPlugin"

    interface PluginService {
        fun onRegistered()
    }

    /**
     * Keyed by Class.name; registerService locks on this map.
     */
    internal val services = HashMap<String, Any>()

    abstract fun init()

    open fun onEnter() {}

    open fun onExit() {}

    fun <T : Any> registerService(serviceClass: Class<T>, service: T) {
        synchronized(services) {
            if (!services.containsKey(serviceClass.name)) {
                XLogHelper.infoTagged(tag, "register service ${serviceClass.name}, @${service.hashCode()}")
                services[serviceClass.name] = service
                (service as? PluginService)?.onRegistered()
            } else {
                XLogHelper.debugTagged(tag, "${serviceClass.name} already registered, skipping")
            }
        }
    }

}
