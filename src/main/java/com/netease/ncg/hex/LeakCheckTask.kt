/*
 * Deferred check that, when run, reports the activity if it is still present in
 * ActivityLeakMonitor.leaks. It logs the short class name and the recorded leak source, then
 * removes the entry so a later run does not report it again.
 */
package com.netease.ncg.hex

import android.app.Activity

internal class LeakCheckTask(private val activity: Activity) : Runnable {
    override fun run() {
        if (ActivityLeakMonitor.leaks.containsKey(activity)) {
            XLogHelper.errorTagged("ActivityLeakMonitor", HexUtils.newBuilderFrom("Found leak activity: ").append(activity.componentName.shortClassName)
                    .append(", leaked by: ").append(ActivityLeakMonitor.leaks[activity])
                    .toString())
            ActivityLeakMonitor.leaks.remove(activity)
        }
    }
}
