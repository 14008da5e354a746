package com.netease.ncg.hex

import android.content.Context
import com.netease.androidcrashhandler.NTCrashHunterKit

/** Tells the crash kit, off the main thread, that the user agreed to crash uploads. */
class CrashAgreementTask(private val context: Context) : Runnable {
    override fun run() {
        try {
            NTCrashHunterKit.sharedKit().throughUserAgreement()
            CrashMonitor.agreementPassed = true
        } catch (e: Throwable) {
            XLogHelper.errorStack("CrashMonitor", e)
        }
    }
}
