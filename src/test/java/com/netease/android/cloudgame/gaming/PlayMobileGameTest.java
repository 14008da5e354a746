/*
 * Checks the game page for a signed-in player. The page takes the ticket and gateway URL from the
 * server's games-playing answer, connects to the gateway and runs the game. A multiboxing request
 * with operate_type 2 is posted along the way.
 */
package com.netease.android.cloudgame.gaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.android.cloudgame.activity.HomeActivity;
import com.netease.android.cloudgame.gaming.core.RuntimeRequest;
import com.netease.android.cloudgame.start.AppStart;
import com.netease.ncg.hex.GameRuntime;
import com.netease.ncg.hex.MobileFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayMobileGameTest extends Playing {
    /** G1: the game page takes the ticket's request, joins the gateway it names and runs the game. */
    @Test
    public void gamePageJoinsTheGateway() throws Exception {
        Playing.startServers("{\"user_id\":\"u1\"}");
        AppStart.signIn();
        HomeActivity home = (HomeActivity) AppStart.startHome();
        MobileFragment page = (MobileFragment) home.getVisibleFragment();
        // t-1 and the gateway URL come from the answer that Playing.startServers registers.
        RuntimeRequest request = page.get().getRuntimeRequest();
        assertEquals("t-1", request.getTicket());
        assertEquals(Playing.gateway.url(), request.getGatewayUrl());

        // Status and game view are read only after the gateway has connected and the main looper
        // has settled.
        assertTrue(Playing.gateway.awaitConnection());
        AppStart.settle();
        assertEquals(GameRuntime.GameStatus.RUNNING, page.get().getGameStatus());
        assertTrue(page.getGameView() != null);
        assertTrue(AppStart.server.posted("/api/v2/game-multiboxing").get(0).contains("\"operate_type\":2"));
    }
}
