package com.netease.ncg.hex

import android.content.Context

/** Tells the crash kit that the user agreed, so it may upload reports. */
class CrashAgreementTask(private val context: Context) : Runnable {
    override fun run() {
        try {
            CrashMonitor.passUserAgreement(context)
        } catch (e: Throwable) {
            XLogHelper.throwableStack(e)
        }
    }
}
