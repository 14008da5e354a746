/*
 * Adapts a no-argument function to Runnable and discards its result.
 */
package sdk.common.host

import kotlin.jvm.functions.Function0

internal class Function0Task(private val function: Function0<*>) : Runnable {
    override fun run() {
        function.invoke()
    }
}
