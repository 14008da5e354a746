/*
 * Runs an HTTPS server on a free local port, using a PKCS12 key store from the test resources, and
 * gunzips each request body. The body and its X-Auth-User header are recorded only while status is
 * 200, but every request that gets as far as the status check increments attempts. Tests change
 * status between uploads to make them fail or succeed. The constructor also replaces the JVM-wide
 * default SSL socket factory for HttpsURLConnection, which affects every such connection opened
 * afterwards in the same JVM.
 */
package com.netease.gpdd.flerken;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/** Test stand-in of the analytics (log hub) host: HTTPS on 127.0.0.1, records each gunzipped body and its auth user. */
public final class AnalyticsHostStandIn implements AutoCloseable {
    public final List<String> bodies = new CopyOnWriteArrayList<>();
    public final List<String> users = new CopyOnWriteArrayList<>();
    /**
     * Volatile because handler threads read it while the test thread changes it.
     */
    public volatile int status = 200;
    public final java.util.concurrent.atomic.AtomicInteger attempts = new java.util.concurrent.atomic.AtomicInteger();
    private final HttpsServer server;

    public AnalyticsHostStandIn() throws Exception {
        // The same store serves as both key and trust material, so the certificate the server
        // presents is the one clients are set to trust.
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = AnalyticsHostStandIn.class.getResourceAsStream("/flerken/standin.p12")) {
            store.load(in, "standin".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, "standin".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(store);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        // the uploader's connections trust this host's certificate
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Bodies must be gzip; a body that is not makes GZIPInputStream throw before attempts
            // is counted or any status is sent.
            try (InputStream in = new GZIPInputStream(exchange.getRequestBody())) {
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            }
            // The status is read once, so the decision to record and the code that is sent agree
            // even if a test changes status during the request.
            int code = status;
            attempts.incrementAndGet();
            if (code == 200) {
                bodies.add(out.toString("UTF-8"));
                users.add(exchange.getRequestHeaders().getFirst("X-Auth-User"));
            }
            // The length 2 is the byte count of "ok" written below.
            exchange.sendResponseHeaders(code, 2);
            exchange.getResponseBody().write("ok".getBytes("UTF-8"));
            exchange.close();
        });
        server.start();
    }

    public String url() {
        // Uploads are sent to this full URL, and the context "/" accepts it along with any other
        // path.
        return "https://127.0.0.1:" + server.getAddress().getPort() + "/logstores/app/track";
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
