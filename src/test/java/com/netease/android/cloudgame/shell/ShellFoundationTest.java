/*
 * Tests the shell's building blocks against a local CloudGameServer under a plain Application, so
 * no app plugins are registered beforehand. It covers plugin lookup by an implemented interface, a
 * server error code reaching a request's fail callback, and the gift plugin's list request. setUp
 * starts a fresh server and the reporter for each test, and tearDown stops the server. The
 * asynchronous tests poll for up to 5000 ms while idling the main looper, so callbacks posted to
 * the main thread can run.
 */
package com.netease.android.cloudgame.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.netease.android.cloudgame.network.SimpleHttp;
import com.netease.android.cloudgame.plugin.export.data.GiftPackListInfo;
import com.netease.android.cloudgame.stand.CloudGameServer;
import com.netease.ncg.hex.GiftModule;
import com.netease.ncg.hex.GiftPackApi;
import com.netease.ncg.hex.Plugin;
import com.netease.ncg.hex.PluginManager;
import com.netease.ncg.hex.ReporterHolder;
import com.netease.ncg.hex.StringRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShellFoundationTest {
    /**
     * A marker interface with no methods; only its type is used, for lookup.
     */
    public interface ProbeApi {
    }

    public interface NotRegisteredApi {
    }

    /**
     * init is empty because the test only needs a registrable class that implements ProbeApi.
     */
    public static class ProbePlugin extends Plugin implements ProbeApi {
        @Override
        public void init() {
        }
    }

    private CloudGameServer server;

    @Before
    public void setUp() throws Exception {
        ReporterHolder.init(RuntimeEnvironment.getApplication());
        server = new CloudGameServer().start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** S1 rests on it: a plugin is found by an interface its class implements, else lookup throws. */
    @Test
    public void pluginLookupByInterface() {
        // Registered by name and class. Lookup through ProbeApi and findPlugin by the same name
        // must then return the very same object.
        PluginManager.registerPlugin("probe", ProbePlugin.class);
        ProbeApi api = PluginManager.getPlugin(ProbeApi.class);
        assertSame(PluginManager.findPlugin("probe"), api);
        try {
            // No registered class implements NotRegisteredApi, so getPlugin must throw
            // IllegalStateException. Any other exception escapes and fails the test, and a normal
            // return reaches fail.
            PluginManager.getPlugin(NotRegisteredApi.class);
            fail("unregistered lookup must throw");
        } catch (IllegalStateException expected) {
        }
    }

    /** M1 rests on it: the server's error code (1208: login expired) reaches the request's fail callback. */
    @Test
    public void serverErrorCodeReachesFailCallback() throws Exception {
        // The server replies with HTTP 400 and errcode 1208 in the body. The check below expects
        // the errcode, not the status 400, in the callback.
        server.answer("GET", "/api/v2/users/@me", 400, "{\"errcode\":1208,\"errmsg\":\"login expired\"}");
        AtomicReference<Integer> code = new AtomicReference<>();
        AtomicReference<String> body = new AtomicReference<>();
        StringRequest request = new StringRequest(server.baseUrl() + "/api/v2/users/@me");
        // The casts fix which callback interface the method reference and the lambda implement.
        request.successCallback = (SimpleHttp.SuccessCallback<String>) body::set;
        request.failCallback = (SimpleHttp.FailCallback) (c, msg) -> code.set(c);
        SimpleHttp.instance.send(request);
        long end = System.currentTimeMillis() + 5000;
        // The loop ends when the fail callback has run or after five seconds. A timeout leaves
        // code null, and the assert then fails.
        while (code.get() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Integer.valueOf(1208), code.get());
        // For an error response the success callback must not have run, so body stays null.
        assertNull(body.get());
    }

    /** The gift plugin as the app registers it: its list request reaches the server for the game and parses the packs. */
    @Test
    public void giftPluginListsPacksFromServer() throws Exception {
        server.answer("GET", "/api/v2/gift-packs", 200,
                "{\"gift_packs\":[{\"gift_pack_id\":\"g1\",\"gift_pack_name\":\"Starter\"}]}");
        // Looked up below through GiftModule, which the registered class must implement for
        // getPlugin to find it.
        PluginManager.registerPlugin("gift", GiftPackApi.class);
        AtomicReference<GiftPackListInfo> list = new AtomicReference<>();
        // The third argument, the error callback, is null, so only success is awaited. The send
        // type "auto" must reach the query string.
        PluginManager.getPlugin(GiftModule.class).requestGiftPacks("auto", list::set, null);
        long end = System.currentTimeMillis() + 5000;
        while (list.get() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("g1", list.get().getGiftPacks().get(0).getGiftPackId());
        // Takes the first request recorded by this test's fresh server as the list request; its
        // query must carry the game code and the send type.
        CloudGameServer.Received sent = server.received().get(0);
        assertTrue(sent.query.contains("game_code=dzpd_mini_1"));
        assertTrue(sent.query.contains("send_type=auto"));
    }
}
