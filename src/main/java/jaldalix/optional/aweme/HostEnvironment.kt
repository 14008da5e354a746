package jaldalix.optional.aweme

import android.content.Context

/**
 * Bundles the context, event monitor and logger behind one interface.
 */
interface HostEnvironment {
    val applicationContext: Context
    val monitor: EventMonitor
    val logger: Logger2
}
