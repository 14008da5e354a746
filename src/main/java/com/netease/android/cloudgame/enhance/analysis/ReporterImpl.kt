package com.netease.android.cloudgame.enhance.analysis

import com.netease.ncg.hex.XLogHelper

/**
 * Collects the app's analytics events. The analytics host is not rebuilt: events are kept here
 * (and logged), also those reported before the reporter is started.
 */
open class ReporterImpl {
    class Event(val level: ReportLevel, val name: String, val params: Map<String, Any?>)

    private val events = ArrayList<Event>()

    @Volatile
    var started = false
        private set

    fun start() {
        started = true
    }

    fun stop() {
        started = false
    }

    /** Events reported so far, oldest first. */
    fun events(): List<Event> = synchronized(events) { ArrayList(events) }

    @JvmOverloads
    fun report(level: ReportLevel, event: String, params: Map<String, Any?>? = null) {
        val e = Event(level, event, params ?: emptyMap())
        synchronized(events) { events.add(e) }
        XLogHelper.infoTagged("Reporter", "[$level] $event ${e.params}")
    }

    fun reportEvent(level: ReportLevel, event: String, params: Map<String, Any?>?) = report(level, event, params)
    fun reportEvent(event: String, params: Map<String, Any?>?) = report(ReportLevel.NORMAL, event, params)
    fun reportWithLevel(level: ReportLevel, event: String, params: Map<String, Any?>?) = report(level, event, params)
    @JvmOverloads
    fun reportUserV2(level: ReportLevel, event: String, params: Map<String, Any?>? = null) = report(level, event, params)
    fun reportAction(event: String) = report(ReportLevel.NORMAL, event, null)
    fun reportActionWithExtra(event: String, extra: Map<String, Any?>?) = report(ReportLevel.NORMAL, event, extra)
    fun reportBehavior(event: String, params: Map<String, Any?>?) = report(ReportLevel.NORMAL, event, params)

    fun reportClientError(code: Int, params: Map<String, Any?>?) =
        report(ReportLevel.URGENT, "client_error", HashMap<String, Any?>(params ?: emptyMap()).apply { put("code", code) })

    /** A batch of stream statistics meant for the report host at url; each is kept as an event. */
    fun sendAsync(batch: List<Map<String, *>>, url: String) {
        for (item in batch) {
            report(ReportLevel.NORMAL, "rtc_stats", HashMap<String, Any?>(item).apply { put("report_url", url) })
        }
    }

    /** Pairs of key and value follow the event name: reportWithParams("e", "k1", v1, "k2", v2). */
    fun reportWithParams(event: String, vararg kv: Any?) {
        val params = HashMap<String, Any?>()
        var i = 0
        while (i + 1 < kv.size) {
            params[kv[i].toString()] = kv[i + 1]
            i += 2
        }
        report(ReportLevel.NORMAL, event, params)
    }
}
