/*
 * Static shortcuts that look up IMonitorService through ServiceManager on each unpatched call and
 * forward monitor events and unexpected-path reports to it. Each method first calls
 * PatchProxy.proxy as a static call, with no instance and the flag set to true, passing its
 * arguments. A non-null result makes the method return without reaching the service. String
 * constants sit alongside and are not read by these methods.
 */
package com.bytedance.ttgame.tob.common.host.base.api.monitor

import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import org.json.JSONObject

object JALDALIXMonitor {

    const val FETCH_DID = "fetch_did"
    const val SDK_INIT = "sdk_init"
    const val PREPARE = "prepare"
    const val DEX_OPT = "dex_opt"

    const val PREPARE_BEFORE_PERFORMANCE = "osdk_core_prepare_before_performance"
    const val PREPARE_BEFORE_ZEUS = "osdk_core_prepare_before_zeus"
    const val OSDK_CORE_ZEUS_PREPARE_RESULT = "osdk_core_zeus_prepare_result"
    const val SDK_INIT_CHANNEL_INIT = "osdk_core_sdk_init_channel_init"
    const val SDK_INIT_SDK_MONITOR = "osdk_core_sdk_init_sdk_monitor"
    const val SDK_INIT_PRIVACY_AGREED = "osdk_core_sdk_init_privacy_agreed"
    const val SDK_INIT_PRE_INIT = "osdk_core_sdk_init_pre_init"
    const val SDK_INIT_GET_CHANNEL = "osdk_core_sdk_init_get_channel"
    const val SDK_INIT_FUNCTION_MANAGER = "osdk_core_sdk_init_function_manager"
    const val SDK_INIT_GET_SERVICE_FAIL = "osdk_core_sdk_init_get_service_fail"
    const val SDK_INIT_ZEUS_INSTALL_FAIL = "osdk_core_sdk_init_zeus_install_fail"
    const val SDK_INIT_ZEUS_PLUGIN_LOAD = "osdk_core_zeus_plugin_load"

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * The service is fetched fresh each time, so nothing is cached in this object.
     */
    @JvmStatic
    fun monitorEvent(serviceName: String?, category: Map<String, String>?, metric: Map<String, Double>?, logExtr: JSONObject?) {
        if (PatchProxy.proxy(arrayOf(serviceName, category, metric, logExtr), null, changeQuickRedirect, true, "678b0deb9119292eb82d2f36a5438fd9") != null) {
            return
        }
        val service = ServiceManager.getService(IMonitorService::class.java)
        service.monitorEvent(serviceName, category, metric, logExtr)
    }

    /**
     * Three-argument form that forwards with logExtr set to null, so callers need no JSONObject.
     */
    @JvmStatic
    fun monitorEvent(serviceName: String?, category: Map<String, String>?, metric: Map<String, Double>?) {
        if (PatchProxy.proxy(arrayOf(serviceName, category, metric), null, changeQuickRedirect, true, "656e6dce4be22b0ebdda15206739c473") != null) {
            return
        }
        val service = ServiceManager.getService(IMonitorService::class.java)
        service.monitorEvent(serviceName, category, metric, null)
    }

    /**
     * Forwards to the service's ensureNotReachHere unless the proxy returns first; throwable must
     * be non-null.
     */
    @JvmStatic
    fun ensureNotReachHere(message: String, type: String?, throwable: Throwable) {
        if (PatchProxy.proxy(arrayOf(message, type, throwable), null, changeQuickRedirect, true, "50ff8d552843234fd1a067507b7f0612") != null) {
            return
        }
        val service = ServiceManager.getService(IMonitorService::class.java)
        service.ensureNotReachHere(message, type, throwable)
    }
}
