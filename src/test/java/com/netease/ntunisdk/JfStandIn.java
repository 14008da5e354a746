/*
 * Runs a JDK HttpServer on a free loopback port whose /bind_support handler stores each request
 * body and any X-Client-Sign header, then replies 200 with the fixed answer. Tests read bodies and
 * signs after the call and close the server through try-with-resources.
 */
package com.netease.ntunisdk;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Test stand-in of the JF/GAS3 bind host on 127.0.0.1: records each POST and answers one fixed JSON. */
final class JfStandIn implements AutoCloseable {
    final List<String> bodies = new CopyOnWriteArrayList<>();
    final List<String> signs = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    JfStandIn(final String answer) throws Exception {
        // Port 0 lets the system pick a free port; url() reads the chosen one back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/bind_support", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // Reads until read returns -1, collecting the whole body before the reply is sent.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            bodies.add(out.toString("UTF-8"));
            String sign = exchange.getRequestHeaders().getFirst("X-Client-Sign");
            if (sign != null) signs.add(sign);
            byte[] reply = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(reply);
            }
        });
        server.start();
    }

    String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
