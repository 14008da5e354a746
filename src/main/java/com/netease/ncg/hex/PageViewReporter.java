/*
 * Tracks a page-view event through the owner's tracker and then queues itself again on the owner's
 * handler.
 */
package com.netease.ncg.hex;

import android.os.Handler;

// 每分钟上报一次页面浏览，并重新排期自身
public final class PageViewReporter implements Runnable {

    public final FlerkenPlugin owner;

    public PageViewReporter(FlerkenPlugin owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        EventTracker eventTracker = this.owner.eventTracker;
        if (eventTracker != null) {
            // A missing tracker only skips the event; the rescheduling below still happens.
            eventTracker.track("FLERKEN_page_view", null);
        }
        Handler handler = this.owner.handler;
        if (handler != null) {
            // Removing pending copies before posting keeps just one queued, even if run is called
            // while another post waits.
            handler.removeCallbacks(this);
        }
        if (handler != null) {
            handler.postDelayed(this, 60000L);
        }
    }

}
