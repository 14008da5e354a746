/*
 * Tracks which activities are created, started and resumed by listening to the application's
 * lifecycle callbacks, and passes every event on to listeners added through register. One
 * instance, built lazily by getInstance, registers a Callbacks object with the application when
 * constructed, so events before that moment are not seen. Each list keeps activities in the order
 * of their events, so the last entry is the newest activity in that state. FrameworkInit.app must
 * be set before the first getInstance call.
 */
package com.bytedance.ttgame.tob.common.host.framework.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Process

import com.bytedance.ttgame.tob.common.host.framework.FrameworkInit
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger

import java.util.HashSet
import java.util.concurrent.CopyOnWriteArrayList

class ActivityLifecycleManager private constructor(app: Application){

    @JvmField
    val TAG = "ActivityLifecycleManage"

    @JvmField
    val mListeners = HashSet<Application.ActivityLifecycleCallbacks>()
    @JvmField
    val mCreatedActivities = CopyOnWriteArrayList<Activity>()
    @JvmField
    val mStartedActivities = CopyOnWriteArrayList<Activity>()
    @JvmField
    val mResumedActivities = CopyOnWriteArrayList<Activity>()

    companion object{
        @JvmField
        var sInstance: ActivityLifecycleManager? = null

        @JvmStatic
        fun getInstance(): ActivityLifecycleManager {
            // Double-checked lock: the outer test skips locking once the instance exists, and the
            // inner test stops two threads from both constructing it.
            if (sInstance == null) {
                synchronized(ActivityLifecycleManager::class.java) {
                    if (sInstance == null) {
                        val app = FrameworkInit.app
                        sInstance = ActivityLifecycleManager(app)
                    }
                }
            }
            return sInstance!!
        }
    }

    init {
        val callbacks = Callbacks()
        app.registerActivityLifecycleCallbacks(callbacks)
    }

    fun register(listener: Application.ActivityLifecycleCallbacks) {
        mListeners.add(listener)
    }

    fun unregister(listener: Application.ActivityLifecycleCallbacks) {
        mListeners.remove(listener)
    }

    fun exitApp() {
        for (activity in mCreatedActivities) {
            activity.finish()
        }
        Process.killProcess(Process.myPid())
    }

    fun getTopActivity(): Activity? {
        // This is the last created activity not yet destroyed, or null when the list is empty.
        return mCreatedActivities.lastOrNull()
    }

    fun getFirstShowingActivity(): Activity? {
        // This is the most recently started activity still between onStart and onStop, or null
        // when none is started.
        return mStartedActivities.lastOrNull()
    }

    inner class Callbacks : Application.ActivityLifecycleCallbacks {

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // Lists change before listeners run, so a listener that calls getTopActivity already
            // sees this activity.
            mCreatedActivities.add(activity)
            // toList copies the set, so listeners can register or unregister while being notified
            // without breaking the iteration.
            for (lifecycleListener in mListeners.toList()) {
                lifecycleListener.onActivityCreated(activity, savedInstanceState)
            }
            ALogger.d(TAG, "onActivityCreated $activity")
        }

        override fun onActivityStarted(activity: Activity) {
            mStartedActivities.add(activity)
            for (lifecycleListener in mListeners.toList()) {
                lifecycleListener.onActivityStarted(activity)
            }
            ALogger.d(TAG,"onActivityStarted $activity")
        }

        override fun onActivityResumed(activity: Activity) {
            mResumedActivities.add(activity)
            for (lifecycleListener in mListeners.toList()) {
                lifecycleListener.onActivityResumed(activity)
            }
            ALogger.d(TAG,"onActivityResumed $activity")
        }

        override fun onActivityPaused(activity: Activity) {
            mResumedActivities.remove(activity)
            for (lifecycleListener in mListeners.toList()) {
                lifecycleListener.onActivityPaused(activity)
            }
            ALogger.d(TAG, "onActivityPaused $activity")
        }

        override fun onActivityStopped(activity: Activity) {
            mStartedActivities.remove(activity)
            for (lifecycleListener in mListeners.toList()) {
                lifecycleListener.onActivityStopped(activity)
            }
            ALogger.d(TAG, "onActivityStopped $activity")
        }

        override fun onActivityDestroyed(activity: Activity) {
            mCreatedActivities.remove(activity)
            for (lifecycleListener in mListeners.toList()) {
                lifecycleListener.onActivityDestroyed(activity)
            }
            ALogger.d(TAG, "onActivityDestroyed $activity")
        }

        /**
         * The event is only forwarded, because saving state changes no tracked list.
         */
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            for (lifecycleListener in mListeners.toList()) {
                lifecycleListener.onActivitySaveInstanceState(activity, outState)
            }
        }

    }
}
