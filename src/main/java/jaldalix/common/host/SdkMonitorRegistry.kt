/*
 * Keeps one SDKEvent per aid. initMonitor replaces any earlier entry, while getMonitor for an
 * unknown aid stores one built with a null config.
 */
package jaldalix.common.host

import com.apmplus.sdk.event.SDKEvent
import com.apmplus.sdk.event.SDKEventInitConfig
import java.util.concurrent.ConcurrentHashMap

/**
 * One APM event monitor per aid, made by initMonitor.
 */
object SdkMonitorRegistry {
    private val monitors = ConcurrentHashMap<String, SDKEvent>()

    fun initMonitor(config: SDKEventInitConfig) {
        monitors[config.aid] = SDKEvent(config)
    }

    fun getMonitor(aid: String): SDKEvent = monitors.getOrPut(aid) { SDKEvent(null) }
}
