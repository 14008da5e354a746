package com.netease.ncg.hex

/** Shortens notification texts. */
object TextTruncator {
    /** Text longer than maxLength is cut to maxLength characters, the last one replaced by an ellipsis. */
    @JvmStatic
    fun truncate(text: String, maxLength: Int): String {
        if (maxLength <= 0) {
            return ""
        }
        return if (text.length <= maxLength) text else text.substring(0, maxLength - 1) + "…"
    }

    /** The app's own version code. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun getVersionCode(): Int {
        val context = ReporterHolder.getContext()
        return context.packageManager.getPackageInfo(context.packageName, 0).versionCode
    }
}
