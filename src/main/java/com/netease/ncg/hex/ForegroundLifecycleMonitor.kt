/*
 * Stays a single process-wide count that the platform's lifecycle callbacks update.
 */
package com.netease.ncg.hex

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Counts started activities: the app is in the foreground while any is started. */
object ForegroundLifecycleMonitor : Application.ActivityLifecycleCallbacks {
    @Volatile
    var startedCount = 0
        private set

    override fun onActivityStarted(activity: Activity) {
        startedCount++
    }

    override fun onActivityStopped(activity: Activity) {
        // The floor at zero keeps the count from going negative when a stop arrives with no start
        // counted, such as an activity started before this was registered.
        if (startedCount > 0) startedCount--
    }

    /**
     * The other lifecycle stages leave the count unchanged.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
