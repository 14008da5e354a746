// Stand-in for the cloud-game server: a small HTTP server on 127.0.0.1 answering the api paths with plain JSON and keeping what is posted.
package com.netease.android.cloudgame.stand;

import com.netease.ncg.hex.CGService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Every request is recorded before it is answered, and answers are looked up by the key "METHOD
 * path", so a query string never changes which answer is chosen. answer(), received(), posted()
 * and the handler threads share the two collections under this instance's lock.
 */
public final class CloudGameServer {
    /** One request as received. */
    public static final class Received {
        public final String method;
        public final String path;
        /**
         * The raw, still percent-encoded query from getRawQuery, or null when the request URI has
         * none.
         */
        public final String query;
        public final String body;
        /**
         * A copy of the request headers taken when the request arrives, read by tests after the
         * exchange has closed.
         */
        public final Map<String, List<String>> headers;

        Received(String method, String path, String query, String body, Map<String, List<String>> headers) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.headers = headers;
        }
    }

    private static final class Answer {
        final int status;
        final String json;

        Answer(int status, String json) {
            this.status = status;
            this.json = json;
        }
    }

    private final HttpServer server;
    /**
     * Shut down with shutdownNow in stop(), after the server itself stops.
     */
    private final ExecutorService pool = Executors.newCachedThreadPool();
    /**
     * Keys look like "POST /api/v1/micro_configs"; a later answer() for the same key replaces the
     * earlier one, and that is how a test overrides the defaults set in the constructor.
     */
    private final Map<String, Answer> answers = new HashMap<>();
    private final List<Received> received = new ArrayList<>();

    public CloudGameServer() throws IOException {
        // Port 0 lets the system pick a free port, which baseUrl reads back; a backlog of 0 means
        // the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        // Each connection on its own thread, so one that never sends a request line (a TLS client) holds up no other.
        server.setExecutor(pool);
        // Defaults for the paths the app calls; any test may replace them with answer() before or
        // after start().
        answer("GET", "/api/v2/users/@me", 200,
                "{\"user_id\":\"u1\",\"nickname\":\"player\",\"mobile_free_time\":0,\"mobile_vip_time\":0}");
        answer("POST", "/api/v1/group-customize-settings", 200, "{}");
        answer("POST", "/api/v1/micro_configs", 200, "{\"background\":\"\",\"apk_package\":\"\"}");
        answer("POST", "/api/v2/users/@me/games-playing", 200,
                "{\"ticket\":\"t1\",\"region\":\"r1\",\"gateway_url\":\"ws://127.0.0.1:1\"}");
    }

    /** Starts the server and points the app's server setting at it. */
    public CloudGameServer start() {
        server.start();
        // The address is handed over only after the socket accepts connections, and it carries the
        // port chosen at bind time.
        CGService.setServer(baseUrl());
        return this;
    }

    public void stop() {
        // stop(0) does not wait for open exchanges, and shutdownNow then interrupts any handler
        // thread still running.
        server.stop(0);
        pool.shutdownNow();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** What the server answers to METHOD path (path without query). */
    public synchronized void answer(String method, String path, int status, String json) {
        answers.put(method + " " + path, new Answer(status, json));
    }

    public synchronized List<Received> received() {
        // A snapshot, so callers can iterate over it while handler threads keep adding requests.
        return new ArrayList<>(received);
    }

    /** Bodies posted to the path, oldest first. */
    public synchronized List<String> posted(String path) {
        List<String> out = new ArrayList<>();
        for (Received r : received) {
            // Any method other than GET counts as posted, and the path is compared without its
            // query.
            if (!"GET".equals(r.method) && r.path.equals(path)) {
                out.add(r.body);
            }
        }
        return out;
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        String body = read(ex.getRequestBody());
        Answer a;
        // Recording and lookup happen under the same lock as answer(), so a request sees either
        // the old answer or the new one in full.
        synchronized (this) {
            received.add(new Received(method, path, ex.getRequestURI().getRawQuery(), body,
                    new HashMap<>(ex.getRequestHeaders())));
            // Null when nothing is registered for this key; that case is answered with 404 below.
            a = answers.get(method + " " + path);
        }
        // As the server does, a ticket is given only to a signed-in player.
        if (path.equals("/api/v2/users/@me/games-playing") && !ex.getRequestHeaders().containsKey("Authorization")) {
            a = new Answer(400, "{\"errcode\":1208,\"errmsg\":\"not signed in\"}");
        }
        if (a == null) {
            // For example, GET /x with no answer registered gets status 404 and the errmsg "no
            // such path /x".
            a = new Answer(404, "{\"errcode\":404,\"errmsg\":\"no such path " + path + "\"}");
        }
        byte[] out = a.json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // The length is counted in UTF-8 bytes, not characters, so bodies with non-ASCII text are
        // not cut short.
        ex.sendResponseHeaders(a.status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Reads until end of stream; a request with no body gives an empty string.
        while ((n = in.read(buf)) > 0) {
            bo.write(buf, 0, n);
        }
        return bo.toString(StandardCharsets.UTF_8.name());
    }
}
