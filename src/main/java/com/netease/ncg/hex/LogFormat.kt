package com.netease.ncg.hex

/** The log-line helpers of HexUtils under the name some callers use. */
object LogFormat {
    @JvmStatic
    fun newBuilderFrom(s: String?): StringBuilder = HexUtils.newBuilderFrom(s)

    @JvmStatic
    fun concatTwo(a: String?, b: Any?): String = HexUtils.concatTwo(a, b)

    @JvmStatic
    fun appendAndLog(sb: StringBuilder, value: Any?, tag: String) = HexUtils.appendAndLogInfo(sb, value, tag)
}
