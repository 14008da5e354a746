/*
 * Records, per activity, the layout listeners to take off its decor view later, and removes them
 * when that activity is destroyed. attachOnActivityDestroy hooks this object into the
 * application's lifecycle callbacks on first use, then adds to the shared holders map.
 * onActivityDestroyed empties the activity's entry.
 */
package com.netease.ncg.hex

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.ViewTreeObserver
import com.netease.android.cloudgame.application.CGApp

/** Layout listeners tied to an activity: each is taken off the decor view when its activity is destroyed. */
object ActivityHolderRegistry : Application.ActivityLifecycleCallbacks {
    private val holders = HashMap<Activity, MutableList<ViewTreeObserver.OnGlobalLayoutListener>>()
    /**
     * Set on the first attach, so the callbacks are registered with the application just once.
     */
    private var registered = false

    fun attachOnActivityDestroy(activity: Activity, holder: ViewTreeObserver.OnGlobalLayoutListener) {
        if (!registered) {
            registered = true
            CGApp.getApplication().registerActivityLifecycleCallbacks(this)
        }
        holders.getOrPut(activity) { ArrayList() }.add(holder)
    }

    fun safetyRemoveCallback(activity: Activity, holder: ViewTreeObserver.OnGlobalLayoutListener) {
        // Only forgets the listener here; it stays on the view tree unless the caller removes it.
        holders[activity]?.remove(holder)
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Removing the entry also drops the map's reference to the destroyed activity; activities
        // with nothing attached return at once.
        val list = holders.remove(activity) ?: return
        val observer = activity.window.decorView.viewTreeObserver
        for (holder in list) {
            observer.removeOnGlobalLayoutListener(holder)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
