/*
 * Lazy wrapper that delegates value and isInitialized to Kotlin's default lazy, which runs
 * initializer on first access under a lock and caches its result, null included.
 */
package com.netease.ncg.hex

class SafeLazy(init: () -> Any?) : Lazy<Any?> {
    private val holder: Any? = null
    internal val initializer: () -> Any? = init

    @Volatile
    private var lazyValue: Lazy<Any?> = lazy { initializer() }

    override val value: Any?
        get() {
            return lazyValue.value
        } // get

    override fun isInitialized(): Boolean {
        return lazyValue.isInitialized()
    } // isInitialized
}
