package com.netease.ncg.hex

import android.content.Context

object ContextUtils {
    /** Crash reports may be uploaded once the user has agreed to the privacy terms. */
    @JvmStatic
    fun isCrashUploadAllowed(context: Context): Boolean = EnhanceUtils.isPrivacyAgreed(context)
}
