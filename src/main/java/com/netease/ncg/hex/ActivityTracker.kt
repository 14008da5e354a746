/*
 * Keeps process-wide activity state as a lifecycle-callbacks singleton. Created activities stay in
 * a map until they are destroyed, and resumed activities are tracked by hash code to tell whether
 * any screen is visible. The first resume while that set is empty turns foreground on and posts
 * APP_FOREGROUND. A stop that empties the set turns it off and posts APP_BACKGROUND. The map also
 * backs the top-activity lookup and the finish-all call.
 */
package com.netease.ncg.hex

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.netease.android.cloudgame.lifecycle.LifecycleEvent

object ActivityTracker: Application.ActivityLifecycleCallbacks {
    /**
     * mutableMapOf gives an insertion-ordered LinkedHashMap, so the last key is the most recently
     * created activity not yet destroyed; the value is its component class name.
     */
    val createdActivities = mutableMapOf<Activity, String>()
    /**
     * Hash codes of activities resumed but not yet stopped; whether this set is empty, not its
     * size, drives the foreground and background switches.
     */
    val resumedActivityHashes = HashSet<Int>()
    /**
     * Volatile so that reads through isForeground from any thread see the latest write made by the
     * lifecycle callbacks.
     */
    @Volatile
    var foreground= false

    @JvmStatic
    fun getInstance(): ActivityTracker = this

    @get:JvmName("instance")
    val instance: ActivityTracker
        get() = this

    val isForeground: Boolean
        get() = foreground

    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
        activity?.let {
            XLogHelper.withTagInfo("ActivityLifecycle", "${activity.componentName} activity created")
            createdActivities[activity] = it.componentName.className
        }
    }

    override fun onActivityStarted(activity: Activity?) {
        activity?.let {
            XLogHelper.withTagInfo("ActivityLifecycle", "${activity.componentName} activity start")
        }
    }

    override fun onActivityResumed(activity: Activity?) {
        activity?.let {
            XLogHelper.withTagInfo("ActivityLifecycle", "${activity.componentName} activity resume")
            // The check runs before the add, so only the step from zero to one resumed activity
            // posts the foreground event; resuming a second activity posts nothing.
            if (resumedActivityHashes.isEmpty()) {
                foreground = true
                EventBus.instance.post(LifecycleEvent(LifecycleEvent.EventType.APP_FOREGROUND).apply { component = activity.componentName })
            }
            resumedActivityHashes.add(it.hashCode())
        }
    }

    override fun onActivityPaused(activity: Activity?) {
        activity?.let {
            XLogHelper.withTagInfo("ActivityLifecycle", "${activity.componentName} activity pause")
        }
    }

    override fun onActivityStopped(activity: Activity?) {
        activity?.let {
            XLogHelper.withTagInfo("ActivityLifecycle", "${activity.componentName} activity stop")
            // Removal comes before the empty check: with two activities resumed, stopping one
            // keeps the app in the foreground, and stopping the last one posts background; a pause
            // alone never does.
            resumedActivityHashes.remove(it.hashCode())
            if (resumedActivityHashes.isEmpty()) {
                foreground = false
                EventBus.instance.post(LifecycleEvent(LifecycleEvent.EventType.APP_BACKGROUND).apply { component = activity.componentName })
            }
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
    }

    override fun onActivityDestroyed(activity: Activity?) {
        activity?.let {
            XLogHelper.withTagInfo("ActivityLifecycle", "${activity.componentName} activity destroyed")
            createdActivities.remove(it)
        }
    }
    /**
     * Skips activities already finishing; entries leave the map only in onActivityDestroyed, not
     * here.
     */
    fun finishAllActivities(){
        XLogHelper.withTagInfo("ActivityLifecycle", "clear ${createdActivities.size} activity")
        createdActivities.keys.forEach {activity->
            if (!activity.isFinishing)
            {
                activity.finish()
            }
        }
    }

    fun getTopActivity() = createdActivities.keys.lastOrNull()

    /**
     * Alive means non-null, not finishing and not destroyed; any failed check returns false.
     */
    fun isActivityAlive(activity:Activity?):Boolean{
        if (activity==null) return false
        if (activity.isFinishing){
            return false
        }
        if (activity.isDestroyed){
            return false
        }
        return true
    }
}
