/*
 * Checks that asking the gift module for its auto-acquired gift sends a notice request to the
 * local CloudGameServer and turns the JSON reply into a GiftPackInfo. setUp starts the server and
 * registers the gift plugin before the test looks it up, and tearDown stops the server so each
 * test gets a fresh one. The reply comes back through a callback, so the test polls an
 * AtomicReference while draining the Robolectric main looper. It then checks the parsed fields and
 * the query string of the last request the server received.
 */
package com.netease.android.cloudgame.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.netease.android.cloudgame.network.SimpleHttp;
import com.netease.android.cloudgame.plugin.export.data.GiftPackInfo;
import com.netease.android.cloudgame.stand.CloudGameServer;
import com.netease.ncg.hex.GiftModule;
import com.netease.ncg.hex.GiftPackApi;
import com.netease.ncg.hex.PluginManager;
import com.netease.ncg.hex.ReporterHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/** P4: the user panel's auto-acquired gift query reaches the gift plugin's notice request for the game. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GiftJobsTest {
    private CloudGameServer server;

    @Before
    public void setUp() throws Exception {
        ReporterHolder.init(RuntimeEnvironment.getApplication());
        server = new CloudGameServer().start();
        // GiftPackApi is registered under the name gift before the test body looks the plugin up
        // through GiftModule.
        PluginManager.registerPlugin("gift", GiftPackApi.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void autoAcquiredGiftComesFromNoticeRequest() throws Exception {
        // Canned 200 reply for the notice path; g7 and K-7 are the values the assertions below
        // expect to get back.
        server.answer("GET", "/api/v2/micro_user_notify", 200,
                "{\"gift_pack_id\":\"g7\",\"gift_pack_name\":\"Welcome\",\"my_gift_key_code\":\"K-7\"}");
        AtomicReference<GiftPackInfo> got = new AtomicReference<>();
        // Stores the parsed result; the fail callback does nothing, so a failed request leaves got
        // null and only shows up as assertNotNull failing after the wait.
        SimpleHttp.ResponseCallback<GiftPackInfo> onGift = got::set;
        PluginManager.getPlugin(GiftModule.class).queryAutoAcquireGift(onGift, (SimpleHttp.FailCallback) (c, m) -> { });
        // Polls every 20 ms for up to 5000 ms; idling the paused main looper runs the callbacks
        // posted to the main thread, which would otherwise never run while the test thread waits.
        long end = System.currentTimeMillis() + 5000;
        while (got.get() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(got.get());
        assertEquals("g7", got.get().getGiftPackId());
        assertEquals("K-7", got.get().getMyGiftKeyCode());
        // Takes the last received request, so earlier requests do not affect the check; the raw
        // query is the assertion message so a failure shows what was sent.
        CloudGameServer.Received r = server.received().get(server.received().size() - 1);
        assertTrue(r.query, r.query.contains("game_code=dzpd_mini_1"));
    }
}
