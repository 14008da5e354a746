package com.netease.ncg.hex

/** Records the app-launch event of a new tracker, off the constructing thread. */
class LaunchReportTask(private val tracker: EventTracker) : Runnable {
    override fun run() {
        tracker.reportLaunchOnce()
    }
}
