/*
 * Declares attach, which receives a Context along with a CrashMonitorApi delegate.
 */
package com.netease.ncg.hex

import android.content.Context

interface StrictModeWatcherDelegate {
    fun attach(context: Context, delegate: CrashMonitorApi)
}
