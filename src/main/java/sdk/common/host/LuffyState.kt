package sdk.common.host

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Whether Luffy has stored a settings response in this process.
 */
class LuffyState private constructor() {
    private val updated = AtomicBoolean(false)

    fun flag(): AtomicBoolean = updated

    companion object {
        @JvmField
        val instance = LuffyState()
    }
}
