/*
 * Runs a local HTTP server on a free loopback port and logs each request it receives. Each request
 * is answered from a table of canned bodies keyed by path. Tests fill answers, point the code
 * under test at baseUrl, and then poll waitFor for the requests that code made. close stops the
 * server.
 */
package com.ss.android.downloadlib;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Test stand-in of the ad hosts (compliance, booking) on 127.0.0.1: records each request, answers per path. */
public final class AdHostStandIn implements AutoCloseable {
    /**
     * Written on the server thread and read on the test thread, hence copy-on-write. Each entry is
     * the path, then ?query if there is one, a space, and the UTF-8 body, so tests split on the
     * first space to get the body.
     */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * A path with no entry gets status 500 and an empty body, which is how a failing host is
     * simulated.
     */
    public final Map<String, String> answers = new ConcurrentHashMap<>();
    private final HttpServer server;

    public AdHostStandIn() throws Exception {
        // Port 0 lets the system choose a free port, so baseUrl has to read the bound port back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            requests.add(path + (query == null ? "" : "?" + query) + " " + out.toString("UTF-8"));
            String answer = answers.get(path);
            byte[] reply = (answer == null ? "" : answer).getBytes("UTF-8");
            // A length of -1 tells the server that no body follows, which is used whenever the
            // reply is empty.
            exchange.sendResponseHeaders(answer == null ? 500 : 200, reply.length == 0 ? -1 : reply.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(reply);
            }
        });
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Polls up to 200 times with 25 ms sleeps, about five seconds in all. It looks for the
     * index-th (zero-based) entry starting with pathPrefix, so index 6 waits for the seventh
     * match. It returns null on timeout, so expecting null always costs the full wait.
     */
    public String waitFor(String pathPrefix, int index) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            int seen = 0;
            for (String r : requests) {
                if (r.startsWith(pathPrefix) && seen++ == index) return r;
            }
            Thread.sleep(25);
        }
        return null;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
