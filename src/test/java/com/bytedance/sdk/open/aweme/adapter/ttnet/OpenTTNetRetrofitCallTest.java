/*
 * Starts a JDK HttpServer on a loopback port whose /info/ handler answers with the request's query
 * string and X-Open header joined as "query|header". One GET is sent through
 * OpenNetworkTTNetServiceImpl to check that both reached the server. The server is then stopped
 * and the same call is repeated to the same port. That failure must come back as an
 * OpenHostResponse with code -1 and a throwable, not as a thrown exception.
 */
package com.bytedance.sdk.open.aweme.adapter.ttnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.bytedance.sdk.open.aweme.core.net.OpenHostRequest;
import com.bytedance.sdk.open.aweme.core.net.OpenHostResponse;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** B9: requests go over the TTNet service with their query and headers; failures come back as code -1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OpenTTNetRetrofitCallTest {

    @Test
    public void getCarriesQueryAndHeadersAndFailureIsAResponse() throws Exception {
        // Port 0 lets the OS choose a free port, and the real port is read back after start.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/info/", ex -> {
            // For "?a=1" with header "yes" the body is "a=1|yes"; a missing header would show up
            // as the text "null".
            byte[] body = (ex.getRequestURI().getQuery() + "|" + ex.getRequestHeaders().getFirst("X-Open"))
                    .getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        int port = server.getAddress().getPort();
        try {
            OpenHostResponse ok = new OpenNetworkTTNetServiceImpl().newCall(
                    new OpenHostRequest.Builder("http://127.0.0.1:" + port + "/info/?a=1").addHeader("X-Open", "yes")
                            .build()).execute();
            assertEquals(200, ok.code);
            assertEquals("a=1|yes", ok.body.stringBody());
        } finally {
            // Stopping here, before the second call, is what makes that call fail, because nothing
            // listens on the port any more.
            server.stop(0);
        }

        OpenHostResponse failed = new OpenNetworkTTNetServiceImpl().newCall(
                new OpenHostRequest.Builder("http://127.0.0.1:" + port + "/info/").build()).execute();
        assertEquals(-1, failed.code);
        assertNotNull(failed.throwable);
    }
}
