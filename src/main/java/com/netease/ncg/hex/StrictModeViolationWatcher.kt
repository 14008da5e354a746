/*
 * Acts as the invocation handler of a dynamic proxy. Calls named "log" pass their first argument,
 * a violation object, to reportSlowCall. That method reads the duration by reflection and logs the
 * stack trace when the duration passes the threshold. Field and method lookups are cached after
 * the first violation, and Object methods run on the handler itself.
 */
package com.netease.ncg.hex

import android.content.Context
import com.netease.android.cloudgame.utils.isEqualNonEmpty
import java.lang.reflect.Field
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

class StrictModeViolationWatcher : InvocationHandler, StrictModeWatcherDelegate {
    private val TAG = "StrictModeWatcher"
    /**
     * Milliseconds; the test is strictly greater, so 32 ms is not logged and 33 ms is.
     */
    private val thresholdMillis = 32
    /**
     * Found by name on the first violation's class and reused for every later violation.
     */
    private var stackTraceMethod : Method? = null
    private var durationField : Field? = null

    // InvocationHandler
    override fun invoke(proxy: Any, method: Method?, args: Array<out Any>?): Any? {
        try {
            // Only "log" calls with at least one argument are consumed here. Object methods are
            // answered by this handler; other calls, and any failure while reporting, return Unit.
            if (isEqualNonEmpty(method?.name, "log") && args?.isNotEmpty() == true) {
                reportSlowCall(args[0])
                return Unit
            }
        }
        catch (e : Exception) {
            XLogHelper.errorStack(TAG, e)
        }
        // equals, hashCode and toString run on this handler rather than on the proxy.
        if (method != null && method.declaringClass == Any::class.java)
            return method.invoke(this, *(args ?: arrayOf()))
        return Unit
    }

    // StrictModeWatcherDelegate
    override fun attach(context: Context, delegate: CrashMonitorApi) {
    }

    private fun reportSlowCall(violation : Any) {
        if (durationField == null)
            durationField = violation.javaClass.declaredFields.firstOrNull {
                isEqualNonEmpty("durationMillis", it.name)
            }
        if (stackTraceMethod == null)
            stackTraceMethod = violation.javaClass.declaredMethods.firstOrNull {
                isEqualNonEmpty("getStackTrace", it.name)
            }

        // If no field or method matched, the non-null assertion throws, and invoke catches and
        // logs the exception.
        val duration = durationField!!.get(violation) as Int
        if (duration > thresholdMillis) {
            val stack = stackTraceMethod!!.invoke(violation) as String
            XLogHelper.warnTagged(TAG, "Detect cost $duration ms, StackTrace:\n$stack")
        }
    }
}
