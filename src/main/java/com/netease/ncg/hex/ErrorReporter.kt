package com.netease.ncg.hex

import com.netease.androidcrashhandler.NTCrashHunterKit

/** Client errors, and values kept with the crash kit's report parameters. */
object ErrorReporter {
    @JvmStatic
    fun instance(): ErrorReporter = this

    fun putValue(key: String, value: String?) {
        NTCrashHunterKit.sharedKit().getmCurrentParamsInfo().putParam(key, value ?: "")
    }

    fun report() {
        XLogHelper.errorStack("ErrorReporter", Exception("client error"))
    }
}
