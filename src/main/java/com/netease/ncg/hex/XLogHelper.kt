/*
 * Every logging method ends in write, which prints to logcat and appends the same line to the
 * current hour's file; vararg calls first pass through tagged and join to get one tag and one
 * message. selectLogChunks reads those files back by name and modification time.
 */
package com.netease.ncg.hex

import android.util.Log
import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The app's logger: every line goes to the Android log under its tag, and to the hour's chunk in the
 * log dir, which LogUploadService uploads when the chunk's last write falls in a requested range.
 */
object XLogHelper {
    /**
     * Used whenever a call gives a null tag or a vararg call has no leading String tag.
     */
    private const val DEFAULT_TAG = "CloudGame"

    /**
     * Joins parts with single spaces; a Throwable becomes its full stack trace and null becomes
     * "null", so ("a", null, 3) gives "a null 3".
     */
    private fun join(msgs: Array<out Any?>): String {
        val sb = StringBuilder()
        for (m in msgs) {
            if (sb.isNotEmpty()) sb.append(' ')
            sb.append(if (m is Throwable) Log.getStackTraceString(m) else m.toString())
        }
        return sb.toString()
    }

    /**
     * Both names the hourly file and parses that name back in selectLogChunks, so the two uses
     * depend on this one pattern.
     */
    private val chunkTime = SimpleDateFormat("yyyyMMddHH", Locale.US)
    private val chunkName = Regex("cg_(\\d{10})\\.log")
    private val lineTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

    /**
     * Logcat comes first, so the line still reaches it when the file write fails.
     */
    private fun write(priority: Int, tag: String?, msg: String) {
        Log.println(priority, tag ?: DEFAULT_TAG, msg)
        toChunk(priority, tag ?: DEFAULT_TAG, msg)
    }

    /**
     * Serialized so concurrent writers neither interleave lines nor share the formatters
     * mid-format; any exception from the file write is swallowed here.
     */
    @Synchronized
    private fun toChunk(priority: Int, tag: String, msg: String) {
        try {
            // Without the app's cache dir (app not started, no storage) the line stays in logcat only.
            val dir = StorageDirs.instance.getLogDir(false).takeIf { it.isAbsolute } ?: return
            dir.mkdirs()
            val now = Date()
            // Append mode adds to the current hour's file; the first line of a new hour creates a
            // new file.
            FileWriter(File(dir, "cg_" + chunkTime.format(now) + ".log"), true).use {
                // The letter is picked by priority minus VERBOSE: VERBOSE 2 gives V, INFO 4 gives
                // index 2, which is I, and ERROR 6 gives E.
                it.write(lineTime.format(now) + " " + "VDIWEA"[priority - Log.VERBOSE] + "/" + tag + ": " + msg + "\n")
            }
        } catch (e: Throwable) {
        }
    }

    private fun tagged(priority: Int, msgs: Array<out Any?>) {
        // A leading String is the tag when more follows, e.g. info("Tag", "msg", 1).
        if (msgs.size > 1 && msgs[0] is String) {
            write(priority, msgs[0] as String, join(msgs.copyOfRange(1, msgs.size)))
        } else {
            // A lone argument, or a non-String first one, goes under the default tag with every
            // argument in the message.
            write(priority, DEFAULT_TAG, join(msgs))
        }
    }

    @JvmStatic fun infoTagged(tag: String?, msg: Any?) = write(Log.INFO, tag, msg.toString())
    @JvmStatic fun debugTagged(tag: String?, msg: Any?) = write(Log.DEBUG, tag, msg.toString())
    @JvmStatic fun verboseTagged(tag: String?, msg: Any?) = write(Log.VERBOSE, tag, msg.toString())
    @JvmStatic fun warnTagged(tag: String?, msg: Any?) = write(Log.WARN, tag, msg.toString())
    @JvmStatic fun errorTagged(tag: String?, msg: Any?) = write(Log.ERROR, tag, msg.toString())
    @JvmStatic fun withTagInfo(tag: String?, msg: Any?) = write(Log.INFO, tag, msg.toString())

    @JvmStatic fun info(vararg msgs: Any?) = tagged(Log.INFO, msgs)
    @JvmStatic fun i(vararg msgs: Any?) = tagged(Log.INFO, msgs)
    @JvmStatic fun debug(vararg msgs: Any?) = tagged(Log.DEBUG, msgs)
    @JvmStatic fun d(vararg msgs: Any?) = tagged(Log.DEBUG, msgs)
    @JvmStatic fun verbose(vararg msgs: Any?) = tagged(Log.VERBOSE, msgs)
    @JvmStatic fun v(vararg msgs: Any?) = tagged(Log.VERBOSE, msgs)
    @JvmStatic fun trace(vararg msgs: Any?) = tagged(Log.VERBOSE, msgs)
    @JvmStatic fun log(vararg msgs: Any?) = tagged(Log.DEBUG, msgs)
    @JvmStatic fun logArgs(vararg msgs: Any?) = tagged(Log.DEBUG, msgs)
    @JvmStatic fun warn(vararg msgs: Any?) = tagged(Log.WARN, msgs)
    @JvmStatic fun warning(vararg msgs: Any?) = tagged(Log.WARN, msgs)
    @JvmStatic fun error(vararg msgs: Any?) = tagged(Log.ERROR, msgs)
    @JvmStatic fun e(vararg msgs: Any?) = tagged(Log.ERROR, msgs)

    /**
     * The log files in dir that overlap startTime..endTime (ms), oldest first: a chunk spans from its
     * hour (its cg_yyyyMMddHH name; else its last write) to its last write.
     */
    @Synchronized
    @JvmStatic fun selectLogChunks(dir: String, startTime: Long, endTime: Long): List<String> =
        (java.io.File(dir).listFiles() ?: emptyArray())
            .filter {
                val hour = chunkName.matchEntire(it.name)?.let { m -> chunkTime.parse(m.groupValues[1])?.time }
                // Kept when the last write is not before startTime and the start is not after
                // endTime: start 1000 with last write 5000 is kept for 4000..6000 and dropped for
                // 6000..7000.
                it.isFile && it.lastModified() >= startTime && (hour ?: it.lastModified()) <= endTime
            }
            .sortedBy { it.lastModified() }
            .map { it.absolutePath }

    @JvmStatic fun errorStack(tag: String?, e: Throwable?) = write(Log.ERROR, tag, Log.getStackTraceString(e))
    @JvmStatic fun throwableStack(e: Throwable?) = write(Log.ERROR, DEFAULT_TAG, Log.getStackTraceString(e))

    /**
     * The joined messages come first, then a newline and the stack trace of e, all in one error
     * line.
     */
    @JvmStatic fun failure(tag: String?, e: Throwable?, vararg msgs: Any?) =
        write(Log.ERROR, tag, join(msgs) + "\n" + Log.getStackTraceString(e))

    @JvmStatic fun errorStackFormat(tag: String?, e: Throwable?, format: String, vararg args: Any?) =
        write(Log.ERROR, tag, String.format(format, *args) + "\n" + Log.getStackTraceString(e))

    @JvmStatic fun infoFormat(tag: String?, format: String, vararg args: Any?) =
        write(Log.INFO, tag, String.format(format, *args))

    @JvmStatic fun debugFormat(tag: String?, format: String, vararg args: Any?) =
        write(Log.DEBUG, tag, String.format(format, *args))
}
