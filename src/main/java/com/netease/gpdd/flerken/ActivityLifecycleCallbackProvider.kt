/*
 * Builds a fresh PageViewCallbacks bound to this provider's tracker, with one Reset task and one
 * Ensure session task.
 */
package com.netease.gpdd.flerken

import com.netease.ncg.hex.EventTracker

internal class ActivityLifecycleCallbackProvider(
    val tracker: EventTracker
) : () -> PageViewCallbacks {
    override fun invoke(): PageViewCallbacks {
        return PageViewCallbacks(this, SessionResetTask(SessionResetTask.Kind.Reset, this), SessionResetTask(SessionResetTask.Kind.Ensure, this))
    }
}
