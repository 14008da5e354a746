/*
 * Runs PushClientImpl against a local PushServerStandIn. The server records each connection's uid
 * and token, queues the text clients send and broadcasts whatever the test pushes. One test checks
 * sign-in, relaying in both raw and parsed form, and sending. The other drops the connection from
 * the server side and checks that the client reconnects until stop is called. tearDown stops the
 * client before the server.
 */
package com.netease.android.cloud.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.netease.android.cloud.push.data.ResponseToast;
import com.netease.ncg.hex.PushClient;
import com.netease.ncg.hex.PushClientImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushClientTest {
    private PushServerStandIn server;
    private final PushClientImpl client = new PushClientImpl();

    @Before
    public void setUp() throws Exception {
        server = PushServerStandIn.startServer();
    }

    @After
    public void tearDown() throws Exception {
        client.stop();
        server.stop(1000);
    }

    /** U1: the client signs in with uid and token, hands each message on raw and parsed, and sends. */
    @Test
    public void connectsRelaysAndSends() throws Exception {
        LinkedBlockingQueue<String> raw = new LinkedBlockingQueue<>();
        LinkedBlockingQueue<Object> parsed = new LinkedBlockingQueue<>();
        // The casts pick the addListener overload: MessageListener gets the raw text, while
        // PushListener gets the parsed data.
        client.addListener((PushClient.MessageListener) raw::add);
        client.addListener((com.netease.ncg.hex.PushListener) (data, msg) -> parsed.add(data));
        client.connect(server.url(), "u1", null, "t1", 3);
        assertTrue(server.awaitConnection());
        // onOpen stores the handshake's uid and token fields joined by a colon, so this shows both
        // go out in the handshake.
        assertEquals("u1:t1", server.uids.get(0));

        String toast = "{\"op\":\"toast\",\"data\":{\"msg\":\"hi\",\"platforms\":[3]}}";
        server.push(toast);
        // poll returns null after 5 seconds with nothing, which fails the comparison instead of
        // hanging the test.
        assertEquals(toast, raw.poll(5, TimeUnit.SECONDS));
        assertTrue(parsed.poll(5, TimeUnit.SECONDS) instanceof ResponseToast);

        client.send("{\"op\":\"get_status\"}");
        assertEquals("{\"op\":\"get_status\"}", server.received.poll(5, TimeUnit.SECONDS));
    }

    /** U1: a connection the server drops is opened again; after stop it is not. */
    @Test
    public void reconnectsUntilStopped() throws Exception {
        client.connect(server.url(), "u1", null, "t1", 3);
        assertTrue(server.awaitConnection());
        // The close comes from the server; its onClose replaces the connected latch with a fresh
        // one.
        server.getConnections().iterator().next().close();
        // Gives onClose time to swap the latch, or awaitConnection could return at once on the old
        // latch that is already counted down.
        Thread.sleep(200);
        assertTrue(server.awaitConnection());
        // Two opens: the first connection and one reconnect.
        assertEquals(2, server.uids.size());

        client.stop();
        // Waits three seconds, so a reconnect still pending after stop would show up as a third
        // uid.
        Thread.sleep(3000);
        assertEquals(2, server.uids.size());
    }
}
