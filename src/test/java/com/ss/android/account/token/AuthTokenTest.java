/*
 * Runs AuthToken against a local HttpServer that records each request's path with its X-Tt-Token
 * and X-Extra headers and answers with a new X-Tt-Token (tok1, tok2 and so on) from a counter. The
 * test initializes AuthToken with the beat URL, launches it, waits for the first token, asks for a
 * renewal through onSessionExpired and waits for the second, then disables tokens. The finally
 * block stops the token updates and the server.
 */
package com.ss.android.account.token;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthTokenTest {

    /**
     * Polls up to 200 times at 25 ms each, about 5 s, until the header map for host is non-empty;
     * null means no token arrived.
     */
    private static String waitToken(String host) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            Map<String, String> headers = AuthToken.getTokenHeaderMap(host);
            if (headers != null && !headers.isEmpty()) return headers.get("X-Tt-Token");
            Thread.sleep(25);
        }
        return null;
    }

    /** C1: the token beat fetches a token for allowed hosts; an expired token is renewed. */
    @Test
    public void beatFetchesTokenForAllowedHostsAndExpiryRenewsIt() throws Exception {
        final AtomicInteger issued = new AtomicInteger();
        final List<String> seen = new CopyOnWriteArrayList<>();
        // sign-in stand-in on 127.0.0.1: issues a new token on every request
        HttpServer signIn = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        signIn.createContext("/", exchange -> {
            seen.add(exchange.getRequestURI().getPath() + " " + exchange.getRequestHeaders().getFirst("X-Tt-Token")
                    + " " + exchange.getRequestHeaders().getFirst("X-Extra"));
            // incrementAndGet starts at 1, so the beat gets tok1 and the renewal gets tok2.
            exchange.getResponseHeaders().add("X-Tt-Token", "tok" + issued.incrementAndGet());
            byte[] body = "{\"message\":\"success\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        signIn.start();
        try {
            String base = "http://127.0.0.1:" + signIn.getAddress().getPort();
            // Before initialize there is no header map at all, not even an empty one.
            assertNull(AuthToken.getTokenHeaderMap("127.0.0.1"));
            AuthToken.initialize(RuntimeEnvironment.getApplication(),
                    new AuthTokenConfig().setBeatHost(base + "/passport/token/beat/").setUpdateInterval(60000));
            AuthToken.onAppLaunch();

            assertEquals("tok1", waitToken("127.0.0.1"));
            // The first beat carries neither a token nor the extra header.
            assertEquals("/passport/token/beat/ null null", seen.get(0));
            // A host other than the beat host gets an empty map.
            assertTrue(AuthToken.getTokenHeaderMap("other.example").isEmpty());
            // A lookup by full URL gives the same token as a Header.
            assertEquals("X-Tt-Token: tok1", AuthToken.getTokenHeaderList(base + "/api").get(0).toString());

            final BlockingQueue<String> answers = new LinkedBlockingQueue<>();
            // The extra header given here shows up on the renew request, which seen.get(1) checks.
            AuthToken.onSessionExpired("/passport/token/renew/",
                    Collections.singletonList(new Header("X-Extra", "e1")), true, new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, SsResponse<String> response) {
                            answers.add(response.code() + " " + response.body());
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            answers.add("failed " + t);
                        }
                    });
            assertEquals("200 {\"message\":\"success\"}", answers.poll(10, TimeUnit.SECONDS));
            assertEquals("/passport/token/renew/ null e1", seen.get(1));
            assertEquals("tok2", waitToken("127.0.0.1"));

            AuthToken.setEnableToken(false);
            // Once tokens are disabled, the map is empty even though tok2 was stored.
            assertTrue(AuthToken.getTokenHeaderMap("127.0.0.1").isEmpty());
        } finally {
            AuthToken.onStopUpdateToken();
            signIn.stop(0);
        }
    }
}
