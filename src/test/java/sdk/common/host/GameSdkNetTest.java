/*
 * Plain JUnit tests of two helpers. The cookie interceptor is expected to add cookies held by the
 * default CookieHandler to an OkHttp request. KeyValueChain's resolveOpenUdid is expected to
 * prefer an id stored further down the chain and copy it to the head. The cookie test swaps the
 * JVM-wide default CookieHandler and restores it afterwards.
 */
package sdk.common.host;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import jaldalix.common.host.CookieInterceptor;
import jaldalix.optional.applog.KeyValueChain;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GameSdkNetTest {

    /** A27: the cookie interceptor sends the stored cookies of the host. */
    @Test
    public void cookieInterceptorSendsStoredCookies() throws Exception {
        BlockingQueue<String> cookies = new ArrayBlockingQueue<>(2);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            // A missing Cookie header is recorded as an empty string, because ArrayBlockingQueue
            // rejects null.
            cookies.add(cookie == null ? "" : cookie);
            exchange.sendResponseHeaders(200, 2);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("{}".getBytes());
            }
        });
        server.start();
        CookieHandler before = CookieHandler.getDefault();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/game/profile";
            CookieManager manager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
            // Stores the cookie as if the server had set it for this URL, so the manager returns
            // it for later requests to the same host and path.
            manager.put(URI.create(url), Collections.singletonMap("Set-Cookie", Collections.singletonList("sid=abc123")));
            CookieHandler.setDefault(manager);

            // OkHttp sends no cookies on its own, so a Cookie header can only come from the
            // interceptor.
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new CookieInterceptor()).build();
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                assertEquals(200, response.code());
            }
            assertEquals("sid=abc123", cookies.poll(5, TimeUnit.SECONDS));
        } finally {
            // Restored even on failure, since the default handler is JVM-wide.
            CookieHandler.setDefault(before);
            server.stop(0);
        }
    }

    /**
     * A HashMap-backed link: single values are kept, while multi-value calls are ignored and read
     * back as null.
     */
    static class MapChain extends KeyValueChain {
        final Map<String, String> values = new HashMap<>();

        @Override
        public String[] getValues(String key) {
            return null;
        }

        @Override
        public String getValue(String key) {
            return values.get(key);
        }

        @Override
        public void putValues(String key, String[] v) {
        }

        @Override
        public void putValue(String key, String value) {
            values.put(key, value);
        }
    }

    /** A28: a valid id kept further down the chain wins and is copied up to the first link. */
    @Test
    public void chainCopiesStoredIdUp() {
        MapChain head = new MapChain();
        MapChain tail = new MapChain();
        head.next = tail;
        tail.values.put("openudid", "udid-stored");

        // head has no openudid and null is passed as the current value, so the stored id beats the
        // fallback and is written into head.
        assertEquals("udid-stored", head.resolveOpenUdid(null, "udid-fallback"));
        assertEquals("udid-stored", head.values.get("openudid"));
    }
}
