package jaldalix.optional.aweme

import org.json.JSONObject

/**
 * Receives a named event with its parameters; HostEnvironment exposes it as monitor.
 */
interface EventMonitor {
    fun onEvent(event: String, params: JSONObject)
}
