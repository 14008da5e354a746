/*
 * Runs two optional start-up steps switched by ConfigProvider flags: the Jato VM shrink, then a
 * CrashMonitor with memory-limit, crash-collection and repair modules. Each step catches every
 * Throwable and logs it, so a failure in one never stops the other or reaches the caller. Init
 * state lives in companion fields shared by all callers. The nested callbacks feed
 * LaunchStrategyManager and host version data to the monitor and report crashes and fixes through
 * JALDALIXMonitor.
 */
package sdk.common.host

import android.app.Application
import android.content.Context
import android.util.Log
import com.bytedance.common.jato.Jato
import com.bytedance.ttgame.tob.common.host.base.api.monitor.JALDALIXMonitor
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.network.AppExecutors
import java.util.ArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean

class PerformanceService private constructor() {

    /**
     * The context must be an Application for the crash-monitor step; any other Context makes the
     * cast fail, which is caught and logged, leaving that step undone.
     */
    fun init(context: Context) {
        shrinkVm(context)
        initGodzilla(context)
    }

    private fun shrinkVm(context: Context) {
        try {
            if (!ConfigProvider.getInstance().shrinkVmEnabled) {
                ALogger.d(TAG, "shrink_vm config is false")
                return
            }
            // This check is a fast path; the compareAndSet inside initJato decides which caller
            // really runs Jato.init.
            if (!jatoInitialized.get()) {
                initJato(context)
            }
            Jato.shrinkVM()
        } catch (e: Throwable) {
            ALogger.e(TAG, "shrink_vm config is error!", e)
        }
    }

    private fun initJato(context: Context?) {
        try {
            // compareAndSet lets exactly one thread proceed; the flag is reset on a null context
            // or on any exception so that a later call can retry.
            if (jatoInitialized.compareAndSet(false, true)) {
                if (context == null) {
                    Log.e(TAG, "context is null when init, abort")
                    jatoInitialized.set(false)
                    return
                }
                Jato.init(
                    context.applicationContext,
                    false,
                    JatoLogger(),
                    AppExecutors.getInstance().networkIO() as ExecutorService
                )
                ALogger.d(TAG, "initialized!")
            }
        } catch (e: Throwable) {
            ALogger.e(TAG, "Something wrong when init!", e)
            jatoInitialized.set(false)
        }
    }

    private fun initGodzilla(context: Context) {
        try {
            val config = ConfigProvider.getInstance()
            if (!config.godzillaEnabled || godzillaInitialized) {
                ALogger.d(TAG, "GODZILLA config is close or already init")
                return
            }
            val builder = CrashMonitor.Builder(context as Application)
            // The configured value is multiplied by 1024, e.g. a godzillaMemoryMb of 512 gives
            // 524288.
            builder.addModule(MemoryLimitModule(config.godzillaMemoryMb * 1024))
            builder.addModule(CrashCollectorModule(CrashCallback(), context))
            builder.addModule(RepairModule(RepairCallback(context)))
            val crashMonitor = CrashMonitor.create(builder.build())
            crashMonitor.start()
            CrashMonitor.getInstance().registerEvent(CrashEventType.REGISTER_EXCEPTION)
            // Set only after start and event registration succeed, so an exception above leaves it
            // false and the next init tries again.
            godzillaInitialized = true
        } catch (e: Throwable) {
            ALogger.e(TAG, "GODZILLA config is error", e)
        }
    }

    internal class JatoLogger : JatoLogSink {
        override fun logDebug(s: String) {
            ALogger.d(TAG, s)
        }

        override fun logError(s: String, e: Throwable?) {
            // The exception message is appended with no separator and the stack trace is dropped;
            // a null exception adds nothing.
            ALogger.e(TAG, s + (e?.message ?: ""))
        }
    }

    internal class CrashCallback : CrashCollectorModule.Callback {
        /**
         * Provide CrashPortrait
         */
        override val crashPortraits: List<CrashPortrait>
            get() = try {
                // Any failure from LaunchStrategyManager yields an empty list instead of
                // propagating into the crash monitor.
                LaunchStrategyManager.getCrashPortraits()
            } catch (ignore: Throwable) {
                ArrayList()
            }

        /**
         * The Host-app version, provide for portrait
         */
        override val appVersion: String
            get() {
                // The version name and update number both come from the same hostVersion pair, as
                // its first and second parts.
                val commonCoreData = CommonCoreData.getInstance()
                return commonCoreData.hostVersion.first
            }

        /**
         * The Host-app update version, provide for portrait
         */
        override val updateVersion: Int
            get() {
                val commonCoreData = CommonCoreData.getInstance()
                return commonCoreData.hostVersion.second
            }

        /**
         * A callback of Crash portraits when crash occur
         *
         * @param crashPortrait crash portrait
         */
        override fun reportCrash(crashPortrait: CrashPortrait?) {
            try {
                // A null portrait becomes an empty string; the text is sent both as the message
                // and inside a fresh Throwable, and any failure while reporting is swallowed.
                val crashInfo = crashPortrait?.toString() ?: ""

                JALDALIXMonitor.ensureNotReachHere("PerformanceService", crashInfo, Throwable(crashInfo))

                ALogger.d(TAG, "crash info$crashInfo")
            } catch (ignore: Throwable) {
            }
        }
    }

    /**
     * Each property reads LaunchStrategyManager on every access rather than caching, so the repair
     * module sees current values.
     */
    internal class RepairCallback(private val context: Context) : RepairModule.Callback {
        /**
         * @return count of max crash
         */
        override val maxSerialCrashCount: Int
            get() = LaunchStrategyManager.getRetryCount()

        /**
         * @return time window millisecond
         */
        override val serialCrashWindowMillis: Long
            get() = LaunchStrategyManager.getTimeoutMs()

        /**
         * @return list of strategies
         */
        override val fixStrategies: List<RepairStrategy>
            get() = try {
                // A failure while building strategies yields an empty list instead of throwing.
                LaunchStrategyManager.buildLaunchStrategies(context)
            } catch (ignore: Throwable) {
                ArrayList()
            }

        /**
         * @param strategy current repair set
         * @param crashKey current crash key
         * @param count    adjacent crash count of same crashKey
         */
        override fun onFixSuccessful(strategy: RepairStrategy, crashKey: String, count: Int) {
            try {
                val message = "fixSuccessful, strategy: $strategy, crashKey: $crashKey, count: $count"
                // Reported the same way as crashes, through ensureNotReachHere with a new
                // Throwable carrying the message.
                JALDALIXMonitor.ensureNotReachHere("PerformanceService", message, Throwable(message))
                ALogger.i(TAG, message)
            } catch (ignore: Throwable) {
            }
        }

        /**
         * Sequential crash count of same crashKey.
         *
         * @param crashKey current crash key
         * @param count    adjacent crash count of same crashKey
         */
        override fun onSerialCrash(crashKey: String, count: Int) {
            // Serial crashes are only logged here, not reported.
            ALogger.i(TAG, "occurSerialCrash, crashKey: $crashKey, count: $count")
        }
    }

    companion object {
        private const val TAG = "PerformanceService"
        /**
         * Shared by every caller, since it sits in the companion object.
         */
        private val jatoInitialized = AtomicBoolean(false)

        @JvmField
        val INSTANCE = PerformanceService()
        /**
         * A plain var, unlike the Jato flag; it is read and written only in initGodzilla.
         */
        private var godzillaInitialized = false

    }
}
