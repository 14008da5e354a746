/*
 * Plays to the first frame with a user answer chosen for each case and reads the quit-notice
 * message. Zero free and VIP time leads to the no-time notice and, on cancel, a stopped game. A
 * user without Blu-ray rights who picks Blu-ray gets the VIP notice, and neither the quality nor
 * the gateway changes.
 */
package com.netease.android.cloudgame.gaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.netease.android.cloudgame.start.AppStart;
import com.netease.ncg.hex.GameRuntime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayTimeCheckTest extends Playing {
    /**
     * Reads the message shown in the quit-notice view on the home screen.
     */
    private static String notice() {
        return ((TextView) Playing.home.findViewById(R.id.gaming_view_notify_quit_message)).getText().toString();
    }

    /** G10: once the first frame is in, the server's time data is checked; with no time left the game ends. */
    @Test
    public void noTimeLeftEndsTheGame() throws Exception {
        Playing.startServers("{\"user_id\":\"u1\",\"mobile_free_time\":0,\"mobile_vip_time\":0}");
        Playing.play();
        // A hidden loading view shows that the first frame has arrived, which is what lets the
        // time check run.
        assertEquals(View.GONE, Playing.home.findViewById(R.id.gaming_view_loading).getVisibility());
        assertTrue(AppStart.server.received().stream().anyMatch(r -> r.path.equals("/api/v2/game_time_remain")));
        assertEquals("Continue game no time", notice());

        Playing.home.findViewById(R.id.gaming_view_notify_quit_cancel).performClick();
        AppStart.settle();
        assertEquals(GameRuntime.GameStatus.STOPPED, Playing.page.get().getGameStatus());
    }

    /** G5: Blu-ray asked for by a player without Blu-ray rights offers VIP and keeps the quality. */
    @Test
    public void blurayWithoutRightsOffersVip() throws Exception {
        Playing.startServers("{\"user_id\":\"u1\",\"bluray\":false,\"mobile_free_time\":3600}");
        Playing.play();
        Playing.home.findViewById(R.id.gaming_mobile_view_menu_check_bul_ray).performClick();
        AppStart.settle();
        assertTrue(notice().startsWith("Enjoy blu ray need"));
        assertNotEquals("bluray", Playing.page.get().getRuntimeRequest().getQuality());
        // No message sent to the gateway mentions bluray, so the stream was not switched.
        assertTrue(Playing.gateway.received.stream().noneMatch(m -> m.contains("bluray")));
    }
}
