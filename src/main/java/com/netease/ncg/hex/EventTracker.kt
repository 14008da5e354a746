/*
 * Records analytics events and hands them to EventRepo. Each event's parameters are turned into a
 * JSON string with the current uid, channel, oaid and session id added, then wrapped with the log
 * hub and project settings. The constructor sets shared state (AppHolder, EventRepo, DBHelper),
 * can register activity lifecycle callbacks, and can start a launch report thread. A launch event
 * is queued at most once per instance, before the first tracked event. Changing the uid starts a
 * new session id.
 */
package com.netease.ncg.hex

import android.app.Application
import android.content.Context
import android.os.Handler
import com.netease.gpdd.flerken.ActivityLifecycleCallbackProvider
import com.netease.gpdd.flerken.UiThreadHandlerProvider
import com.netease.gpdd.flerken.db.DBHelper
import com.netease.gpdd.flerken.repo.EventRepo
import org.json.JSONObject
import java.util.UUID

class EventTracker(context: Context,
                   private val project: String,
                   private val projectSecret: String,
                   private val logHubApi: String,
                   private val logHubAuthUser: String,
                   private val logHubAuthToken: String,
                   internal val reportEnabled: Boolean = true,
                   private val trackLaunch: Boolean = true,
                   internal val lifecycleTrackingEnabled: Boolean = false,
                   private val reportToServer: Boolean = true
) {

    private var uid: String? = null
    var channel: String? = null
    @JvmField var oaid: String? = null
    private var launched = false
    private val deviceId: String? = null
    internal val uiHandler: Lazy<Handler> = lazy(UiThreadHandlerProvider)

    private val lifecycleCallback: Application.ActivityLifecycleCallbacks by lazy(
        ActivityLifecycleCallbackProvider(this)
    )

    private val lock = Any()

    /**
     * A random UUID. setUid replaces it whenever the uid actually changes.
     */
    internal var sessionId = generateSessionId()

    internal fun reportLaunchOnce() {
        // Unlocked fast path. Once launched is true, later track calls skip the lock entirely.
        if (!trackLaunch || launched) {
            return
        }
        // Checks again under the lock so that only one of several racing threads flips launched
        // and queues the launch event.
        val shouldTrackLaunch = synchronized(lock) {
            if (launched) {
                false
            } else {
                launched = true
                true
            }
        }
        if (shouldTrackLaunch) {
            // This nested track calls reportLaunchOnce again. It returns at once because launched
            // is already true, so there is no recursion.
            track("FLERKEN_launch_app", null)
        }
    }

    fun track(eventName: String, params: Map<String, Any>?) {
        reportLaunchOnce()
        val id = UUID.randomUUID().toString()
        val effectiveParams = params ?: emptyMap()
        // Builds the JSON from the caller's map (an empty map when null), then adds or overwrites
        // the fixed keys below.
        val json = JSONObject(effectiveParams)
        // Null values are written as JSONObject.NULL, so the keys are still present in the output
        // as JSON null.
        json.put("uid", uid ?: JSONObject.NULL)
        json.put("__channel", channel ?: JSONObject.NULL)
        json.put("__oaid", oaid ?: JSONObject.NULL)
        json.put("session_id", sessionId)
        deviceId?.let {
            json.put("__device_id", it)
        }
        val paramsStr = json.toString()
        val event = FlerkenEvent(
            id,
            logHubApi,
            logHubAuthUser,
            logHubAuthToken,
            project,
            projectSecret,
            eventName,
            paramsStr
        )
        EventRepo.enqueue(event)
    }

    fun generateSessionId(): String {
        return UUID.randomUUID().toString()
    }

    fun setUid(uid: String?) {
        // Setting the same uid again, including null to null, keeps the current session.
        if (this.uid == uid) return
        sessionId = generateSessionId()
        this.uid = uid
    }

    init {
        AppHolder.appContext = context.applicationContext
        EventRepo.reportToServerEnabled = reportToServer
        DBHelper.processName = null
        if (reportEnabled || lifecycleTrackingEnabled) {
            (context.applicationContext as? Application)?.registerActivityLifecycleCallbacks(
                lifecycleCallback
            )
        }
        if (trackLaunch) {
            // The launch report runs on a new thread, so the constructor returns without waiting
            // for it.
            Thread(LaunchReportTask(this)).start()
        }
    }


}
