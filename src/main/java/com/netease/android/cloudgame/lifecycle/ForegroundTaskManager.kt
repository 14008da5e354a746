/*
 * Runs a task at once while the app is in the foreground. Otherwise it queues the task by tag
 * until an app-foreground event arrives on the event bus, then posts every queued task to the main
 * handler.
 */
package com.netease.android.cloudgame.lifecycle

import com.netease.android.cloudgame.application.CGApp
import com.netease.ncg.hex.ActivityTracker
import com.netease.ncg.hex.EventBus
import com.netease.ncg.hex.EventBusHolder2
import com.netease.ncg.hex.Subscribe
import com.netease.ncg.hex.XLogHelper
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

object ForegroundTaskManager {
    private val pendingTasks = LinkedHashMap<Any, Runnable>()

    init {
        (EventBusHolder2.bus as EventBus).register(this)
    }

    private const val TAG = "ForegroundTaskManager"

    @JvmOverloads
    @JvmStatic
    fun runOrAddTask(
        runnable: Runnable,
        tag: Any = runnable
    ) {
        if (ActivityTracker.isForeground) {
            runnable.run()
        } else {
            // Keyed by tag, so a later task with the same tag replaces the earlier one.
            CGApp.runOnUiThreadBlock { pendingTasks[tag] = runnable }
        }
    }

    @Subscribe(value = ["app_lifecycle"])
    fun on(event: LifecycleEvent) {
        if (event.type === LifecycleEvent.EventType.APP_FOREGROUND) {
            XLogHelper.infoTagged(
                TAG,
                "on foreground, task count:${pendingTasks.size}"
            )
            pendingTasks.values.forEach { runnable ->
                CGApp.getMainHandler().post(runnable)
            }
            // Tasks are only posted here, not run, so clearing now still lets each one run later
            // on the main thread.
            pendingTasks.clear()
        }
    }
}
