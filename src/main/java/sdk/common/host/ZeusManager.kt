package sdk.common.host

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.bytedance.ttgame.tob.common.host.base.api.monitor.JALDALIXMonitor
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.volcengine.zeus.Zeus
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Prepares the SDK's plugins and follows their state. Every plugin of this build ships inside the
 * app, so there is nothing to download: preparation reports its result and calls back on the main
 * thread, while the work thread installs and fetches the bundled plugins and records their versions.
 */
object ZeusManager {
    private const val TAG = "ZeusManager"

    /** 3: plugins update in stages and each stage is reported; otherwise plain state events. */
    var updateMode = 0
    var contextRef: WeakReference<Context>? = null
    val workThread: ExecutorService = Executors.newSingleThreadExecutor(NamedThreadFactory("zeus_work"))

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    private var required: List<String> = emptyList()
    @Volatile
    private var allLoaded = false

    fun prepareZeus(context: Context, onSuccess: () -> Unit) {
        val start = System.currentTimeMillis()
        contextRef = WeakReference(context)
        Zeus.setLogger(ZeusLogBridge())
        Zeus.registerPluginStateListener(PluginStateListener())
        required = PluginRegistry.getPlugins()?.keys?.toList() ?: emptyList()
        workThread.submit(InstallPluginsTask(required))
        mainHandler.postDelayed(ZeusStartTask, LaunchStrategyManager.getTimeoutMs())
        mainHandler.post {
            ALogger.i(TAG, "[osdk_zeus]plugins prepared")
            JALDALIXMonitor.monitorEvent(
                JALDALIXMonitor.OSDK_CORE_ZEUS_PREPARE_RESULT,
                mapOf("status" to "0"),
                mapOf("cost" to (System.currentTimeMillis() - start).toDouble())
            )
            onSuccess()
        }
    }

    /** Reports once when every plugin asked for is loaded; notify=false only refreshes the state. */
    fun checkAllLoaded(notify: Boolean = true) {
        val wasLoaded = allLoaded
        allLoaded = required.all { Zeus.getPlugin(it) != null }
        if (notify && allLoaded && !wasLoaded) {
            logI(TAG, "all plugins loaded: $required")
            JALDALIXMonitor.monitorEvent(JALDALIXMonitor.SDK_INIT_ZEUS_PLUGIN_LOAD, mapOf("status" to "0"), null)
        }
    }

    /** Plugins still missing when the load timeout passes are reported (and shown in debug mode). */
    fun checkLoadTimeout() {
        checkAllLoaded(false)
        if (!allLoaded) {
            val missing = required.filter { Zeus.getPlugin(it) == null }
            logW(TAG, "plugins not loaded in time: $missing")
            JALDALIXMonitor.monitorEvent(
                JALDALIXMonitor.SDK_INIT_ZEUS_PLUGIN_LOAD,
                mapOf("status" to "1", "missing" to missing.joinToString(",")),
                null
            )
            if (CommonCoreData.getInstance().config?.debugMode == true) {
                mainHandler.post(DebugToastTask("plugins not loaded: $missing"))
            }
        }
    }

    /** A plugin whose installed version is not the one recorded for it is reported as a failed install. */
    fun checkFixBadUnionVersion() {
        val recorded = CommonCoreData.getInstance().allPluginVersion
        PluginRegistry.getPlugins()?.values?.forEach {
            val version = recorded[it.mPkgName]
            if (version != null && version != it.mVersionCode) {
                logW(TAG, "bad union version ${it.mPkgName}: $version -> ${it.mVersionCode}")
                JALDALIXMonitor.monitorEvent(
                    JALDALIXMonitor.SDK_INIT_ZEUS_INSTALL_FAIL,
                    mapOf("package" to it.mPkgName, "reason" to "bad_union_version"),
                    null
                )
            }
        }
    }

    /** Installed plugin versions go to the core data (crash and AppLog parameters read them there). */
    fun reportInstalledVersions() {
        PluginRegistry.getPlugins()?.values?.forEach {
            CommonCoreData.getInstance().putPluginVersion(it.mPkgName, it.mVersionCode)
        }
    }

    /** V1 plugins send no state events: those installed count as loaded. */
    fun tryLoadV1Plugins() {
        reportInstalledVersions()
        checkAllLoaded()
    }

    fun onPluginStage(pkgName: String, eventType: Int, obj: Any?) {
        logI(TAG, "plugin stage $pkgName: $eventType $obj")
        onPluginStateEvent(pkgName, eventType, obj)
    }

    fun onPluginStateEvent(pkgName: String, eventType: Int, obj: Any?) {
        if (eventType == Zeus.EVENT_LOADED) {
            (obj as? Int)?.let { CommonCoreData.getInstance().putPluginVersion(pkgName, it) }
            checkAllLoaded()
        } else if (eventType == Zeus.EVENT_FETCH_FAILED) {
            logW(TAG, "plugin $pkgName failed: $obj")
            JALDALIXMonitor.monitorEvent(
                JALDALIXMonitor.SDK_INIT_ZEUS_INSTALL_FAIL,
                mapOf("package" to pkgName, "reason" to obj.toString()),
                null
            )
        }
    }

    fun logV(tag: String, message: String) = ALogger.v(tag, message)

    fun logI(tag: String, message: String) = ALogger.i(tag, message)

    fun logW(tag: String, message: String, e: Throwable? = null) = ALogger.w(tag, message, e)

    fun logE(tag: String, message: String, e: Throwable?) = ALogger.e(tag, message, e)
}
