/*
 * Wraps a SafeLazy as a function that runs its initializer on every call.
 */
package com.netease.android.cloudgame.utils

import com.netease.ncg.hex.SafeLazy

internal class LazyHolderInitializer(private val safeLazy: SafeLazy) : () -> Any? {
    override fun invoke(): Any? {
        return safeLazy.initializer.invoke()
    }
}
