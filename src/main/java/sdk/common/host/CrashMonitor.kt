/*
 * Installs itself as the default uncaught-exception handler. On a crash it runs each module's
 * onCrash, then passes the crash to the handler that was installed earlier. start calls each
 * module's onStart before taking over the handler, and modules only run once REGISTER_EXCEPTION is
 * registered. CrashCollectorModule reports the first CrashPortrait that matches. RepairModule
 * counts repeats of one crash across launches in shared preferences and runs matching repair
 * strategies once the count reaches a limit.
 */
package sdk.common.host

import android.app.Application
import android.content.Context

/**
 * The Godzilla crash guard: a default uncaught-exception handler that hands each Java crash to its
 * modules before passing it on to the previous handler.
 */
class CrashMonitor private constructor(private val config: Config) : Thread.UncaughtExceptionHandler {
    private var previous: Thread.UncaughtExceptionHandler? = null
    /**
     * Only presence is checked, so registering an event twice changes nothing.
     */
    private val events = ArrayList<CrashEventType>()

    class Config(val application: Application, val modules: List<Module>)

    class Builder(private val application: Application) {
        private val modules = ArrayList<Module>()
        fun addModule(module: Module): Builder {
            modules.add(module)
            return this
        }

        // Config keeps the builder's own list, so modules added after build still reach the
        // monitor.
        fun build(): Config = Config(application, modules)
    }

    abstract class Module {
        open fun onStart(context: Context) {}
        open fun onCrash(context: Context, thread: Thread, throwable: Throwable) {}
    }

    fun start() {
        config.modules.forEach { it.onStart(config.application) }
        // Saved before the swap, so each crash is passed on to the handler that was in place
        // before start.
        previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    fun registerEvent(event: CrashEventType) {
        events.add(event)
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        if (events.contains(CrashEventType.REGISTER_EXCEPTION)) {
            config.modules.forEach {
                // Each module runs in its own try, so one that throws does not stop the others or
                // the chained handler.
                try {
                    it.onCrash(config.application, t, e)
                } catch (ignore: Throwable) {
                }
            }
        }
        // With no earlier handler, nothing further is done with the crash.
        previous?.uncaughtException(t, e)
    }

    companion object {
        @Volatile
        private var instance: CrashMonitor? = null

        @JvmStatic
        fun create(config: Config): CrashMonitor {
            val monitor = CrashMonitor(config)
            // Overwrites any earlier instance. getInstance returns the latest one and throws until
            // create has run.
            instance = monitor
            return monitor
        }

        @JvmStatic
        fun getInstance(): CrashMonitor = instance ?: throw IllegalStateException("CrashMonitor not created")
    }
}

enum class CrashEventType {
    REGISTER_EXCEPTION
}

/**
 * What a crash looks like: the fields a crash is matched on.
 */
open class CrashPortrait {
    var processName: String? = null
    var clazzName: String? = null
    var methodName: String? = null
    var threadName: String? = null
    var updateVersion: Int = 0
    var detailMessage: String? = null
    var throwableClassName: String? = null
    var osVersion: Int = 0

    fun matches(thread: Thread, throwable: Throwable): Boolean {
        // Only the top stack frame is used for the class and method checks. An empty stack trace
        // fails any clazzName or methodName that is set.
        val frame = throwable.stackTrace.firstOrNull()
        // A null or empty string and a 0 int match anything, and processName and updateVersion are
        // not checked. Example: throwableClassName java.lang.NullPointerException with
        // detailMessage "ref" matches an NPE whose message contains "ref" on any thread.
        return (throwableClassName.isNullOrEmpty() || throwableClassName == throwable.javaClass.name) &&
            (detailMessage.isNullOrEmpty() || throwable.message?.contains(detailMessage!!) == true) &&
            (threadName.isNullOrEmpty() || threadName == thread.name) &&
            (clazzName.isNullOrEmpty() || clazzName == frame?.className) &&
            (methodName.isNullOrEmpty() || methodName == frame?.methodName) &&
            (osVersion == 0 || osVersion == android.os.Build.VERSION.SDK_INT)
    }

    override fun toString(): String =
        "CrashPortrait(process=$processName, class=$clazzName, method=$methodName, thread=$threadName, " +
            "throwable=$throwableClassName, message=$detailMessage, os=$osVersion, update=$updateVersion)"
}

/**
 * Caps the Java heap the app plans for, in KB.
 */
class MemoryLimitModule(val limitKb: Int) : CrashMonitor.Module()

/**
 * Reports each crash that matches one of the callback's portraits.
 */
class CrashCollectorModule(private val callback: Callback, context: Context) : CrashMonitor.Module() {
    interface Callback {
        val crashPortraits: List<CrashPortrait>
        val appVersion: String
        val updateVersion: Int
        fun reportCrash(crashPortrait: CrashPortrait?)
    }

    override fun onCrash(context: Context, thread: Thread, throwable: Throwable) {
        // Only the first matching portrait is reported, and a crash matching none reports nothing.
        callback.crashPortraits.firstOrNull { it.matches(thread, throwable) }?.let { callback.reportCrash(it) }
    }
}

/**
 * A fix applied at launch after serial crashes of one kind.
 */
abstract class RepairStrategy : CrashPortrait() {
    abstract fun repair(): Boolean
}

/**
 * Counts crashes of the same key within the window; at the limit it runs the strategies matching
 * the crash, then resets the count.
 */
class RepairModule(private val callback: Callback) : CrashMonitor.Module() {
    interface Callback {
        val maxSerialCrashCount: Int
        val serialCrashWindowMillis: Long
        val fixStrategies: List<RepairStrategy>
        fun onFixSuccessful(strategy: RepairStrategy, crashKey: String, count: Int)
        fun onSerialCrash(crashKey: String, count: Int)
    }

    override fun onCrash(context: Context, thread: Thread, throwable: Throwable) {
        val crashKey = throwable.javaClass.name + "@" + (throwable.stackTrace.firstOrNull()?.toString() ?: "")
        val prefs = context.getSharedPreferences("godzilla_repair", Context.MODE_PRIVATE)
        val now = System.currentTimeMillis()
        // The count continues only when the stored key matches and the last crash fell within the
        // window; otherwise it restarts at 1. Example: with a 60000 ms window and a limit of 3,
        // the same crash at 0 s, 20 s and 50 s counts 1, 2, 3 and triggers repair.
        val withinWindow = prefs.getString("key", null) == crashKey &&
            now - prefs.getLong("time", 0) <= callback.serialCrashWindowMillis
        val count = if (withinWindow) prefs.getInt("count", 0) + 1 else 1
        // commit writes synchronously, so the count is stored before the crash ends the process.
        prefs.edit().putString("key", crashKey).putLong("time", now).putInt("count", count).commit()
        callback.onSerialCrash(crashKey, count)
        // A limit of 0 or 1 makes every crash run the strategies.
        if (count >= callback.maxSerialCrashCount) {
            callback.fixStrategies.filter { it.matches(thread, throwable) }.forEach {
                if (it.repair()) {
                    callback.onFixSuccessful(it, crashKey, count)
                }
            }
            // After the reset, the next same-key crash within the window counts 1 and starts a new
            // series.
            prefs.edit().putInt("count", 0).commit()
        }
    }
}
