/*
 * When run, it clears the host tracker's oaid, tracks a launch-app event, and then schedules a
 * page-view reporter on the host's handler for 60000 ms later.
 */
package com.netease.ncg.hex;

import android.os.Handler;

public final class LaunchAppRunnable implements Runnable {
    public final FlerkenPlugin host;

    public LaunchAppRunnable(FlerkenPlugin flerkenPlugin) {
        this.host = flerkenPlugin;
    }

    @Override
    public final void run() {
        EventTracker eventTracker = this.host.eventTracker;
        if (eventTracker != null) {
            eventTracker.oaid = "";
        }
        // A null tracker skips both the oaid reset and the event, but the reporter is still built.
        if (eventTracker != null) {
            eventTracker.track("FLERKEN_launch_app", null);
        }
        PageViewReporter pageViewReporter = new PageViewReporter(this.host);
        Handler handler = this.host.handler;
        // Without a handler the reporter is built but never scheduled.
        if (handler != null) {
            handler.postDelayed(pageViewReporter, 60000L);
        }
    }
}
