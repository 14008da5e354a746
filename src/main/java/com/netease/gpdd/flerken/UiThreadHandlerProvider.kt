/*
 * Each call creates a new Handler bound to the main thread's looper.
 */
package com.netease.gpdd.flerken

import android.os.Handler
import android.os.Looper

internal object UiThreadHandlerProvider : () -> Handler {
    override fun invoke(): Handler {
        return Handler(Looper.getMainLooper())
    }
}
