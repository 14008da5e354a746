/*
 * Checks that, with full-speed download mode on, a long idle stretch of the simulated clock never
 * shows the idle tip, and that the gateway gets a message whose cmd is 0 0.
 */
package com.netease.android.cloudgame.gaming;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.netease.android.cloudgame.gaming.view.dialog.FullSpeedDownloadDialog;
import com.netease.android.cloudgame.start.AppStart;
import com.netease.ncg.hex.EventBusHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class IdleKeepAliveTest extends Playing {
    /** G12: while the full-speed download dialog is open an idle player is not asked; the game is told to keep the session. */
    @Test
    public void fullSpeedDownloadKeepsTheIdlePlayer() throws Exception {
        Playing.startServers("{\"user_id\":\"u1\",\"mobile_free_time\":3600}");
        Playing.play();
        EventBusHolder.post(new FullSpeedDownloadDialog.FullSpeedModeEvent(true));
        // Twenty-six simulated minutes pass with no input, so any idle timer shorter than that has
        // already run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(26));
        AppStart.settle();
        View tip = Playing.home.findViewById(R.id.tv_gaming_user_idle_tip);
        // The tip view may be absent from the layout, so absence counts the same as not shown.
        assertTrue(tip == null || !tip.isShown());
        assertTrue(Playing.gateway.received.stream().anyMatch(m -> m.contains("\"cmd\":\"0 0\"")));
    }
}
