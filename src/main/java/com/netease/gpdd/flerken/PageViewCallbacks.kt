/*
 * Lifecycle callbacks that report a page-view event each time an activity resumes, and manage the
 * tracker's session id from start and stop events. Starting an activity cancels any pending
 * session reset and, if no session id exists yet, schedules the Ensure task. Stopping an activity
 * while no other activity has resumed cancels that Ensure task and schedules the Reset task. Both
 * tasks run on the tracker's uiHandler.
 */
package com.netease.gpdd.flerken

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.netease.ncg.hex.PageInfoProvider

internal class PageViewCallbacks(
    private val provider: ActivityLifecycleCallbackProvider,
    private val resetSessionTask: Runnable,
    private val ensureSessionTask: Runnable
) : Application.ActivityLifecycleCallbacks {
    /**
     * This flag is only updated while lifecycle tracking is on. In an A-to-B switch, the order is
     * A paused, then B resumed, then A stopped, so it is true again when A stops and no reset is
     * scheduled; going to the background leaves it false.
     */
    private var resumed = false

    override fun onActivityPaused(activity: Activity) {
        if (provider.tracker.lifecycleTrackingEnabled) {
            resumed = false
        }
    }

    override fun onActivityResumed(activity: Activity) {
        // The page-view event is sent unless the activity is a PageInfoProvider whose
        // shouldTrackPageView returns false.
        if (provider.tracker.reportEnabled && ((activity as? PageInfoProvider)
                ?.run { shouldTrackPageView() } != false)
        ) {
            val appName = activity.applicationInfo.loadLabel(activity.packageManager).toString()
            // The page name is chosen in this order: the provider's pageName(); then the activity
            // title, unless it equals the app label or is blank; then the class name. For example,
            // com.example.ui.MainActivity in package com.example becomes ui.Main.
            val pageName = (activity as? PageInfoProvider)?.pageName()
                ?: (activity.title).let { if (it == appName) null else it }?.takeIf { it.isNotBlank() }
                    ?.toString() ?: run {
                    val name = activity.javaClass.canonicalName!!
                    val packageName = activity.packageName
                    var pageName = if (name.startsWith("$packageName.")) {
                        name.substring(packageName.length + 1)
                    } else {
                        name
                    }
                    // Here 8 is the length of "Activity".
                    if (pageName.endsWith("Activity")) {
                        pageName = pageName.substring(0, pageName.length - 8)
                    }
                    pageName
                }
            // The provider's params are copied, and page_name overwrites any key of the same name;
            // an empty or missing map yields only page_name.
            val pageAttributes = (activity as? PageInfoProvider)
                ?.run { pageParams() }
                ?.let {
                    if (it.isEmpty()) {
                        mapOf("page_name" to pageName)
                    } else {
                        it.toMutableMap().apply { put("page_name", pageName) }
                    }
                } ?: mapOf("page_name" to pageName)
            provider.tracker.track("FLERKEN_page_view", pageAttributes)
        }
        if (provider.tracker.lifecycleTrackingEnabled) {
            resumed = true
        }
    }

    override fun onActivityStarted(activity: Activity) {
        provider.tracker.run {
            if (lifecycleTrackingEnabled) {
                uiHandler.value.removeCallbacks(resetSessionTask)
                if (sessionId.isEmpty()) {
                    // The Ensure task creates an id only if one is still missing after 5 seconds.
                    // Repeated starts can queue it more than once, but the task is idempotent.
                    uiHandler.value.postDelayed(ensureSessionTask, 5_000L)
                }
            }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        provider.tracker.run {
            if (lifecycleTrackingEnabled && !resumed) {
                uiHandler.value.removeCallbacks(ensureSessionTask)
                // If nothing starts within 30 minutes, the session id is cleared.
                uiHandler.value.postDelayed(resetSessionTask, 30 * 60 * 1000L)
            }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }
}
