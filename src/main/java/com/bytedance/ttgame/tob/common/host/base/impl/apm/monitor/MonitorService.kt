/*
 * Implements IMonitorService by forwarding calls. Log records, events, API errors and SLA timings
 * go to SdkMonitorManager, error reports go to CrashReporter, and log-type switch lookups are
 * answered by SdkMonitorManager. Every method first calls PatchProxy.proxy with its arguments
 * packed into an array, the companion's changeQuickRedirect and a per-method string. The only
 * state is that one shared companion field, so the methods need no call order.
 */
package com.bytedance.ttgame.tob.common.host.base.impl.apm.monitor

import com.bytedance.ttgame.tob.common.host.base.api.monitor.IMonitorService
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import org.json.JSONObject
import jaldalix.common.host.SdkMonitorManager
import sdk.common.host.CrashReporter

/**
 * Thin forwarder to SdkMonitorManager and CrashReporter. Each method first hands its
 * arguments to PatchProxy.proxy and skips the forward when that call returns non-null.
 */
class MonitorService : IMonitorService {
    override fun monitorCommonLog(logType: String, logExtr: JSONObject) {
        if (PatchProxy.proxy(arrayOf(logType, logExtr), this, changeQuickRedirect, false, "96190c5eb450f5f22731d9d618f3f242") != null) {
            return
        }
        SdkMonitorManager.monitorCommonLog(logType, logExtr)
    }

    /**
     * Both monitorEvent overloads pass the same four values in the same order. They differ only in
     * whether category and metric arrive as Maps or as JSONObjects, and nulls pass through
     * unchanged.
     */
    override fun monitorEvent(serviceName: String?, category: Map<String, String>?, metric: Map<String, Double>?, logExtr: JSONObject?) {
        if (PatchProxy.proxy(arrayOf(serviceName, category, metric, logExtr), this, changeQuickRedirect, false, "c47238628cab3cbaeb27e2c20e724ae7") != null) {
            return
        }
        SdkMonitorManager.monitorEvent(serviceName, category, metric, logExtr)
    }

    override fun monitorEvent(serviceName: String?, category: JSONObject?, metric: JSONObject?, logExtr: JSONObject?) {
        if (PatchProxy.proxy(arrayOf(serviceName, category, metric, logExtr), this, changeQuickRedirect, false, "93a0fc129eaf69e0647859b91095e7bd") != null) {
            return
        }
        SdkMonitorManager.monitorEvent(serviceName, category, metric, logExtr)
    }

    /**
     * The seven values reach SdkMonitorManager in the order received. Here extJson may be null,
     * while monitorSLA below requires a non-null extJson.
     */
    override fun monitorApiError(duration: Long, sendTime: Long, sendUrl: String?, sendIp: String?, traceCode: String?, status: Int, extJson: JSONObject?) {
        // Kotlin boxes duration, sendTime and status into the Any array handed to
        // PatchProxy.proxy.
        if (PatchProxy.proxy(arrayOf(duration, sendTime, sendUrl, sendIp, traceCode, status, extJson), this, changeQuickRedirect, false, "6e0c79d17bb9dbeb127ca91f76206e89") != null) {
            return
        }
        SdkMonitorManager.monitorApiError(duration, sendTime, sendUrl, sendIp, traceCode, status, extJson)
    }

    override fun monitorSLA(sendDuration: Long, sendTime: Long, sendUrl: String?, sendIp: String?, traceCode: String?, status: Int, extJson: JSONObject) {
        if (PatchProxy.proxy(arrayOf(sendDuration, sendTime, sendUrl, sendIp, traceCode, status, extJson), this, changeQuickRedirect, false, "813f8a68fd8a3ffc2a78ca5e0b009f0f") != null) {
            return
        }
        SdkMonitorManager.monitorSLA(sendDuration, sendTime, sendUrl, sendIp, traceCode, status, extJson)
    }

    /**
     * Routed to CrashReporter rather than SdkMonitorManager; message and throwable may not be null.
     */
    override fun ensureNotReachHere(message: String, type: String?, throwable: Throwable) {
        if (PatchProxy.proxy(arrayOf(message, type, throwable), this, changeQuickRedirect, false, "b29f042bcbd66b891a20b346b789ec38") != null) {
            return
        }
        CrashReporter.reportError(message, type, throwable)
    }

    /**
     * This is the only method in this class that returns a value.
     */
    override fun getLogTypeSwitch(name: String): Boolean {
        val proxy = PatchProxy.proxy(arrayOf(name), this, changeQuickRedirect, false, "0f3c8b59be4e0fefeb8fa9d8beef752a")
        // A non-null proxy supplies the answer instead of SdkMonitorManager; its result must be a Boolean
        // or the cast throws.
        return if (proxy != null) {
            proxy.result as Boolean
        } else SdkMonitorManager.getLogTypeSwitch(name)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
