package sdk.common.host

/**
 * Holds the one Luffy store of the process.
 */
class LuffyHolder private constructor() {
    private val luffy by lazy { LuffyImpl() }

    fun createLuffy(): Any = luffy

    companion object {
        @JvmField
        val instance = LuffyHolder()
    }
}
