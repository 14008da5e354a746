package com.netease.ncg.hex

import android.app.Activity

/** The app's activity state as the queue and feedback screens read it, kept by ActivityTracker. */
object PlatformFlags {
    /** Live activities in the order they were created. */
    @JvmStatic
    val activityMap: Map<Activity, String>
        get() = ActivityTracker.createdActivities

    @JvmStatic
    val foreground: Boolean
        get() = ActivityTracker.foreground
}
