/*
 * Logging contract with four methods, each taking one message string.
 */
package sdk.common.host

interface SdkLogger {
    fun d(content: String)
    fun e(content: String)
    fun w(content: String)
    fun v(content: String)
}
