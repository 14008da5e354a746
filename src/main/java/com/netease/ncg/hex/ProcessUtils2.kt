package com.netease.ncg.hex

import android.app.Application
import android.os.Build
import java.io.File

/**
 * Which process this is: the main one (named as the package) or a sub process ("pkg:suffix").
 */
object ProcessUtils2 {
    /** Cached answer of whether this is a "p<digits>" sub process; null until computed. */
    @JvmField
    var subProcessFlag: Boolean? = null

    private var name: String? = null

    @JvmStatic
    fun getProcessName(): String {
        name?.let { return it }
        val n = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Application.getProcessName()
        } else {
            try {
                File("/proc/self/cmdline").readText().trim { it <= ' ' || it == '\u0000' }
            } catch (e: Exception) {
                ""
            }
        }
        val result = if (n.isNullOrEmpty()) ReporterHolder.getContext().packageName else n
        name = result
        return result
    }

    @JvmStatic
    fun getProcessSuffix(): String {
        val n = getProcessName()
        val i = n.indexOf(':')
        return if (i >= 0) n.substring(i + 1) else ""
    }

    @JvmStatic
    fun isMainProcess(): Boolean = getProcessName() == ReporterHolder.getContext().packageName

    /** The process the app's screens run in. */
    @JvmStatic
    fun isAppProcess(): Boolean = isMainProcess()

    @JvmStatic
    fun isSubProcess(): Boolean = getProcessSuffix().isNotEmpty()
}
