package sdk.common.host

import android.content.Context
import java.io.File

class CrashPortraitInfo : CrashPortrait()

class LaunchTaskInfo : CrashPortrait()

/**
 * A repair strategy from the settings: when its crash portrait matches, its handler runs, up to
 * retryCount times.
 */
class LaunchTask(
    info: LaunchTaskInfo,
    private val handler: LaunchHandler?,
    private val retryCount: Int,
    private val context: Context
) : RepairStrategy() {
    init {
        processName = info.processName
        clazzName = info.clazzName
        methodName = info.methodName
        threadName = info.threadName
        detailMessage = info.detailMessage
        throwableClassName = info.throwableClassName
        osVersion = info.osVersion
    }

    override fun repair(): Boolean {
        val h = handler ?: return false
        repeat(retryCount.coerceAtLeast(1)) {
            try {
                h.apply(context)
                return true
            } catch (ignore: Throwable) {
            }
        }
        return false
    }

    override fun toString(): String = "LaunchTask(${handler?.getInfo()}, ${super.toString()})"
}

/**
 * One clean-up step run by a LaunchTask.
 */
abstract class LaunchHandler(private val name: String) {
    abstract fun apply(context: Context)
    open fun getInfo(): String = name
}

/** Deletes a folder under the app's data directory. */
class DelFolderHandler(private val path: String) : LaunchHandler("DelFolderHandler") {
    override fun apply(context: Context) {
        File(context.applicationInfo.dataDir, path).deleteRecursively()
    }
}

/** Deletes a file under the app's data directory. */
class DelFileHandler(private val path: String) : LaunchHandler("DelFileHandler") {
    override fun apply(context: Context) {
        File(context.applicationInfo.dataDir, path).delete()
    }
}

/** Deletes one database of the app. */
class DbClearHandler(private val dbName: String) : LaunchHandler("DbClearHandler") {
    override fun apply(context: Context) {
        context.deleteDatabase(dbName)
    }
}

/** Clears one stored settings entry. */
class SettingsClearHandler(private val clearable: SettingsClearable) : LaunchHandler("SettingsClearHandler") {
    interface SettingsClearable {
        fun execute(): Boolean
    }

    override fun apply(context: Context) {
        clearable.execute()
    }
}

/** Deletes the app's files, caches, databases and preferences. */
class ClearAllHandler : LaunchHandler("ClearAllHandler") {
    override fun apply(context: Context) {
        val dataDir = File(context.applicationInfo.dataDir)
        listOf("files", "cache", "databases", "shared_prefs").forEach { File(dataDir, it).deleteRecursively() }
    }
}
