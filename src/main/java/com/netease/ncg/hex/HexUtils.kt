/*
 * Collects static helpers for Java callers. Each one builds or appends strings with StringBuilder,
 * delegates a URL to CGService.apiUrl, passes a report to a ReporterImpl, or logs through
 * XLogHelper. Nothing is kept between calls. Null arguments are appended as the text "null", not
 * skipped.
 */
package com.netease.ncg.hex

import com.netease.android.cloudgame.enhance.analysis.ReportLevel
import com.netease.android.cloudgame.enhance.analysis.ReporterImpl

/**
 * String-building, logging and reporting shorthands used across the app.
 */
object HexUtils {
    /**
     * Both of these builders start with s. A null s gives the text "null".
     */
    @JvmStatic fun newBuilder(s: String?): StringBuilder = StringBuilder().append(s)
    @JvmStatic fun newBuilderFrom(s: String?): StringBuilder = StringBuilder().append(s)
    @JvmStatic fun newTrackedBuilder(): StringBuilder = StringBuilder()
    @JvmStatic fun newBuilderWithTwo(a: Any?, b: String?): StringBuilder = StringBuilder().append(a).append(b)
    @JvmStatic fun newBuilderWithThree(a: String?, b: Any?, c: String?): StringBuilder =
        StringBuilder().append(a).append(b).append(c)
    @JvmStatic fun newBuilderWithLong(a: String?, l: Long, c: String?): StringBuilder =
        StringBuilder().append(a).append(l).append(c)

    /**
     * Appends to the caller's builder and returns the whole string, so the builder keeps the added
     * text.
     */
    @JvmStatic fun appendIntAndGet(sb: StringBuilder, i: Int, tail: String?): String = sb.append(i).append(tail).toString()
    @JvmStatic fun appendTwoAndGet(sb: StringBuilder, a: Any?, tail: String?): String = sb.append(a).append(tail).toString()
    @JvmStatic fun appendWithChar(sb: StringBuilder, value: Any?, c: Char, tail: String?): StringBuilder =
        sb.append(value).append(c).append(tail)

    /**
     * Parts are joined with no separator. For example, ("a", 1, null) gives "a1null".
     */
    @JvmStatic fun concat(vararg parts: Any?): String {
        val sb = StringBuilder()
        for (p in parts) sb.append(p)
        return sb.toString()
    }
    /**
     * Kotlin's nullable plus turns a null a into "null". For example, (null, 5) gives "null5".
     */
    @JvmStatic fun concatTwo(a: String?, b: Any?): String = a + b
    @JvmStatic fun concatStringLong(a: String?, b: Any?): String = a + b

    /**
     * String.format uses the default locale, so number formatting can differ between devices.
     */
    @JvmStatic fun formatToBuilder(format: String, args: Array<out Any?>, sb: StringBuilder): String =
        sb.append(String.format(format, *args)).toString()

    /**
     * Positional args are passed through as a vararg spread.
     */
    @JvmStatic fun buildUrl(path: String, vararg args: Any?): String = CGService.apiUrl(path, *args)

    /** Reports [event] at [level] through [reporter]; the leading arguments name the fields. */
    @JvmStatic
    fun reportEvent(l: ReportLevel, levelKey: String, name: String, actionKey: String, reporter: ReporterImpl,
                    level: ReportLevel, event: String, extra: Map<String, Any>?) {
        reporter.reportEvent(level, event, extra)
    }

    // ---- logging: the last argument is the tag ----
    @JvmStatic fun logError(a: String?, e: Any?, tag: String) = XLogHelper.errorTagged(tag, "$a$e")
    @JvmStatic fun logError(a: String?, b: Any?, c: String?, d: Any?, tag: String) = XLogHelper.errorTagged(tag, "$a$b$c$d")
    /**
     * Log.getStackTraceString returns an empty string for a null throwable, so only a is logged
     * then.
     */
    @JvmStatic fun logErrorException(a: String?, e: Throwable?, tag: String) = XLogHelper.errorTagged(tag, a + android.util.Log.getStackTraceString(e))
    @JvmStatic fun logFailure(a: String?, b: Any?, c: String?, d: Any?, tag: String) = XLogHelper.errorTagged(tag, "$a$b$c$d")
    @JvmStatic fun logErrorFormatted(a: String?, b: Any?, c: String?, d: Any?, tag: String) = XLogHelper.errorTagged(tag, "$a$b$c$d")
    @JvmStatic fun errorFormatted(a: String?, b: Any?, c: String?, d: Any?, tag: String) = XLogHelper.errorTagged(tag, "$a$b$c$d")
    @JvmStatic fun logLogMessage(a: String?, b: Any?, tag: String) = XLogHelper.infoTagged(tag, "$a$b")
    /**
     * The value is appended to the caller's builder, which keeps the text after the log.
     */
    @JvmStatic fun logAppended(sb: StringBuilder, value: Any?, tag: String) = XLogHelper.infoTagged(tag, sb.append(value).toString())
    @JvmStatic fun logBooleanAppended(sb: StringBuilder, value: Boolean, tag: String) = XLogHelper.infoTagged(tag, sb.append(value).toString())
    @JvmStatic fun appendAndLogInfo(sb: StringBuilder, value: Any?, tag: String) = XLogHelper.infoTagged(tag, sb.append(value).toString())
}
