package sdk.common.host

/**
 * Receives the Jato VM tuner's log lines.
 */
interface JatoLogSink {
    fun logDebug(s: String)
    fun logError(s: String, e: Throwable?)
}
