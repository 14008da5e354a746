/*
 * Service contract for reporting monitor events, API errors, SLA samples, unexpected-path
 * throwables and typed common logs, plus a per-name log switch.
 */
package com.bytedance.ttgame.tob.common.host.base.api.monitor

import com.bytedance.ttgame.tob.framework.service.annotation.IService
import org.json.JSONObject

interface IMonitorService : IService {

    fun monitorEvent(serviceName: String?, category: JSONObject?, metric: JSONObject?, logExtr: JSONObject?);

    /**
     * Same event as the overload above, but with string categories and Double metrics instead of
     * JSONObjects.
     */
    fun monitorEvent(serviceName: String?, category: Map<String, String>?, metric: Map<String, Double>?, logExtr: JSONObject?);

    fun monitorApiError(duration: Long, sendTime: Long, sendUrl: String?, sendIp: String?, traceCode: String?, status: Int, extJson: JSONObject?);

    /**
     * Unlike monitorApiError, extJson here must be non-null.
     */
    fun monitorSLA(sendDuration: Long, sendTime: Long, sendUrl: String?, sendIp: String?, traceCode: String?, status: Int, extJson: JSONObject);

    fun ensureNotReachHere(
        tag: String, msg: String?, throwable: Throwable
    )

    fun monitorCommonLog(logType: String, logExtr: JSONObject)

    fun getLogTypeSwitch(name: String): Boolean
}
