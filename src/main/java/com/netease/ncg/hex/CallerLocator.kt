package com.netease.ncg.hex

/**
 * Finds the first stack frame that belongs neither to the stack-trace calls nor to this class,
 * and returns its location tagged as "Flerken".
 */
object CallerLocator {
    @JvmField
    val IGNORED_FRAMES = listOf(
            "dalvik.system.VMStack" to "getThreadStackTrace",
            "java.lang.Thread" to "getStackTrace",
            CallerLocator::class.java.canonicalName to null
    )

    @JvmStatic
    fun findCallerLocation(stackTraceElements: Array<StackTraceElement>? = null): Pair<String, String> {
        val elements = stackTraceElements ?: Thread.currentThread().stackTrace!!
        for (element in elements) {
            val className = element.className
            val methodName = element.methodName
            if (!IGNORED_FRAMES.any { (c, m) ->
                        className == c && (m == null || methodName == m)
                    }) {
                val source = "${element.className}.${element.methodName}:${element.lineNumber}"
                return "Flerken" to source
            }
        }
        // Reached on an empty trace or when every frame is ignored.
        return "Flerken" to "Logger.?:?"
    }
}
