package com.netease.android.cloudgame.gaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.android.cloudgame.activity.HomeActivity;
import com.netease.android.cloudgame.gaming.core.RuntimeRequest;
import com.netease.android.cloud.push.PushServerStandIn;
import com.netease.android.cloudgame.start.AppStart;
import com.netease.ncg.hex.GameInfo;
import com.netease.ncg.hex.MobileFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayMobileGameTest {
    private static PushServerStandIn gateway;

    @BeforeClass
    public static void startServers() throws Exception {
        gateway = PushServerStandIn.startServer();
        AppStart.startServer();
        AppStart.server.answer("POST", "/api/v2/users/@me/games-playing", 200,
                "{\"ticket\":\"t-1\",\"region\":\"local\",\"gateway_url\":\"" + gateway.url() + "\"}");
    }

    @AfterClass
    public static void stopServers() throws Exception {
        AppStart.stopServer();
        gateway.stop();
    }

    /** G1: the game page takes the ticket's request, joins the gateway it names and runs the game. */
    @Test
    public void gamePageJoinsTheGateway() throws Exception {
        HomeActivity home = (HomeActivity) AppStart.startHome();
        MobileFragment page = (MobileFragment) home.getVisibleFragment();
        RuntimeRequest request = page.get().getRuntimeRequest();
        assertEquals("t-1", request.getTicket());
        assertEquals(gateway.url(), request.getGatewayUrl());

        assertTrue(gateway.awaitConnection());
        AppStart.settle();
        assertEquals(GameInfo.GameStatus.RUNNING, page.get().getGameStatus());
        assertTrue(page.getGameView() != null);
        assertTrue(AppStart.server.posted("/api/v2/game-multiboxing").get(0).contains("\"operate_type\":2"));
    }
}
