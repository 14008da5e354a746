/*
 * Wraps an event-monitoring SDK so callers can report common logs, service events and network API
 * results before or after it is started. Each report call wraps its data in a Runnable and passes
 * it to runOrQueue, which holds it in pendingTasks until init has run. init builds the config and
 * registers the monitor. It then sets the initialized flag under the object lock, swaps in a fresh
 * queue and runs the saved tasks outside the lock. Event tasks add environment and component
 * fields to the category before sending.
 */
package jaldalix.common.host

import android.content.Context
import android.net.Uri

import com.bytedance.applog.AppLog
import com.apmplus.sdk.event.SDKEventIDynamicParams
import com.apmplus.sdk.event.SDKEventInitConfig
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.util.AppInfoUtil
import com.bytedance.ttgame.tob.common.host.framework.util.StringUtil
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager

import java.util.ArrayList
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean

import org.json.JSONObject
import sdk.common.host.ApmDeviceIdHelper

object SdkMonitorManager {
    private const val TAG = "SdkMonitorManager"
    private const val APP_ID = "YOUR_APM_AID"

    private val initialized = AtomicBoolean(false)
    private var pendingTasks: ConcurrentLinkedQueue<Runnable> =
        ConcurrentLinkedQueue<Runnable>()

    /**
     * init SDK-MONITOR
     */
    fun init(context: Context) {
        val config: SDKEventInitConfig = SDKEventInitConfig.builder()
            .context(
                if (context.applicationContext != null) context.applicationContext else CommonCoreData.getInstance().appContext
            ).aid(APP_ID).token("YOUR_APM_TOKEN").channel(ApmDeviceIdHelper.getEnvironmentName(context))
            .debugMode(ApmDeviceIdHelper.isDebugEnabled(context))
            .hostAid(CommonCoreData.getInstance().config.appId)
            .appVersion(CommonCoreData.getInstance().hostVersion.first)
            .updateVersionCode(AppInfoUtil.getAppVersionName(context))
            .setDynamicParams(
                DynamicParams()
            ).build()
        // The monitor is registered before the flag is set, so a task that runOrQueue runs at once
        // can find it in the registry.
        SdkMonitorRegistry.initMonitor(config)
        val tasks = ArrayList<Runnable>()
        // Setting the flag and copying the queue use the same lock as runOrQueue, so no task can
        // be added to a queue that has already been copied and replaced.
        synchronized(this) {
            initialized.set(true)
            tasks.addAll(pendingTasks)
            pendingTasks = ConcurrentLinkedQueue<Runnable>()
        }
        // Queued tasks run in insertion order on the thread that called init, outside the lock, so
        // reporters on other threads are not blocked while they run.
        for (t in tasks ) {
            t.run()
        }
    }

    fun monitorCommonLog(logType: String?, logExtra: JSONObject?) {
        runOrQueue(CommonLogTask(logType, logExtra))
    }

    fun monitorEvent(
        serviceName: String?,
        category: Map<String, String>?,
        metric: Map<String, Double>?,
        logExtra: JSONObject?
    ) {
        runOrQueue(MonitorEventTask(category, serviceName, metric, logExtra))
    }

    fun monitorEvent(
        serviceName: String?,
        category: JSONObject?,
        metric: JSONObject?,
        logExtra: JSONObject?
    ) {
        runOrQueue(JsonMonitorEventTask(category, serviceName, metric, logExtra))
    }

    /**
     * Goes straight to the registry instead of through runOrQueue, so it relies on init having
     * already registered the monitor.
     */
    fun getLogTypeSwitch(logType: String): Boolean {
        return SdkMonitorRegistry.getMonitor(APP_ID).getLogTypeSwitch(logType)
    }

    private fun runOrQueue(runnable: Runnable) {
        if (initialized.get()) {
            runnable.run()
        } else {
            // The flag is checked again under the lock. If init finished in between, queued is
            // false and the task runs here instead of being left in a queue that has already been
            // drained.
            val queued = synchronized(this) { !initialized.get() && pendingTasks.add(runnable) }
            if (!queued) runnable.run()
        }
    }

    /**
     * Supplies device and user ids to the SDK config, computed again on every call.
     */
    class DynamicParams : SDKEventIDynamicParams() {
        /**
         * Falls back to the install random id when the logging library returns a null or empty
         * device id.
         */
        override fun getDid(): String {
            var did: String? = AppLog.getInstance(APP_ID)?.getDid()
            if (StringUtil.isNullOrEmpty(did)) {
                did = CommonCoreData.getInstance().installRandomId.toString()
            }
            return did as String
        }

        override fun getUserId(): String {
            return CommonCoreData.getInstance().userUniqueId
        }
    }

    fun monitorApiError(
        duration: Long,
        sendTime: Long,
        sendUrl: String?,
        sendIp: String?,
        traceCode: String?,
        status: Int,
        extJson: JSONObject?
    ){
        // url_path starts as the whole URL, so a parse failure still reports it. For a URL with
        // host h and path /a/b, the try block sets url_path to "/a/b" and url_host to "h".
        val category = mutableMapOf(
            "status" to status.toString(),
            "url_path" to (sendUrl ?: ""),
            "url_host" to ""
        )
        val metric = mapOf(
            "duration" to duration.toDouble()
        )
        // A caller-supplied extJson is written into directly, so the caller's object gains the
        // send_url, trace_code, send_ip and send_time fields.
        val logExtra = extJson ?: JSONObject()
        // An exception leaves the category as initialized and keeps any extra fields put before
        // it, and the event is still sent.
        try {
            val uri = Uri.parse(sendUrl)
            category["url_path"] = uri.path ?: ""
            category["url_host"] = uri.host ?: ""

            logExtra.put("send_url", sendUrl)
            logExtra.put("trace_code", traceCode)
            logExtra.put("send_ip", sendIp)
            logExtra.put("send_time", sendTime)
        } catch (throwable: Throwable) {
        }
        monitorEvent(API_ERROR_EVENT, category, metric, logExtra)
    }

    fun monitorSLA(
        sendDuration: Long,
        sendTime: Long,
        sendUrl: String?,
        sendIp: String?,
        traceCode: String?,
        status: Int,
        extJson: JSONObject?
    ) {
        // Builds the same category, metric and extra as monitorApiError. Only the event name
        // differs, and a debug log follows.
        val category = mutableMapOf(
            "status" to status.toString(),
            "url_path" to (sendUrl ?: ""),
            "url_host" to ""
        )
        val metric = mapOf(
            "duration" to sendDuration.toDouble()
        )
        val logExtra = extJson ?: JSONObject()
        try {
            val uri = Uri.parse(sendUrl)
            category["url_path"] = uri.path ?: ""
            category["url_host"] = uri.host ?: ""

            logExtra.put("send_url", sendUrl)
            logExtra.put("trace_code", traceCode)
            logExtra.put("send_ip", sendIp)
            logExtra.put("send_time", sendTime)
        } catch (throwable: Throwable) {
        }

        monitorEvent(API_SLA_EVENT, category, metric, logExtra)

        // The debug log is written only when the app context is non-null and debug mode is enabled
        // for it.
        if (CommonCoreData.getInstance().appContext != null && ApmDeviceIdHelper.isDebugEnabled(CommonCoreData.getInstance().appContext)) {
            ALogger.d(
                TAG,
                "monitorSLA status " + status + " logid " + traceCode + " url " + category["url_host"] + " " + category["url_path"]
            )
        }
    }


    class CommonLogTask internal constructor(
        private val logType: String?,
        private val logExtra: JSONObject?
    ) :
        Runnable {
        override fun run() {
            SdkMonitorRegistry.getMonitor(APP_ID).monitorCommonLog(
                logType,
                logExtra
            )
        }
    }

    class MonitorEventTask internal constructor(
        private val category: Map<String, String>?,
        private val serviceName: String?,
        private val metric: Map<String, Double>?,
        private val logExtra: JSONObject?
    ) :
        Runnable {
        override fun run() {
            // Copies the caller's category so that adding osdk_env and osdk_comps does not change
            // the map that was passed in.
            val map = category?.toMutableMap() ?: mutableMapOf()
            map["osdk_env"] = (ServiceManager.getService(ICoreDataService::class.java) as ICoreDataService).env
            map["osdk_comps"] = (ServiceManager.getService(ICoreDataService::class.java) as ICoreDataService).components
            SdkMonitorRegistry.getMonitor(APP_ID).monitorEvent(
                serviceName,
                map,
                metric ?: mapOf(),
                logExtra ?: JSONObject()
            )
        }
    }

    class JsonMonitorEventTask internal constructor(
        private val category: JSONObject?,
        private val serviceName: String?,
        private val metric: JSONObject?,
        private val logExtra: JSONObject?
    ) :
        Runnable {
        override fun run() {
            // Unlike the map variant, a JSONObject category passed in is changed in place by
            // adding the osdk fields.
            val json = category ?: JSONObject()
            json.put("osdk_env", (ServiceManager.getService(ICoreDataService::class.java) as ICoreDataService).env)
            json.put("osdk_comps", (ServiceManager.getService(ICoreDataService::class.java) as ICoreDataService).components)
            SdkMonitorRegistry.getMonitor(APP_ID).monitorEvent(
                serviceName,
                json,
                metric,
                logExtra
            )
        }
    }

    private const val API_SLA_EVENT = "network_api_sla"
    private const val API_ERROR_EVENT = "network_api_error"
}
