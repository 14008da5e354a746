package sdk.common.host

/**
 * The channel-package (Hume) reader bundled with the SDK.
 */
object HumeSdk {
    private const val VERSION = "1.0.0"

    fun getVersion(): String = VERSION
}
