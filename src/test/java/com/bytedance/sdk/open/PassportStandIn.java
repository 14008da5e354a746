/*
 * Local HTTP server for sign-in tests. Tests register accounts by ticket. send_code stores a new
 * numeric code for each known ticket, and one_auth compares the posted code with the mixEncode
 * form of that stored code, then answers with an auth code built from the account's phone. Each
 * parsed request, with its path, is kept in requests for assertions.
 */
package com.bytedance.sdk.open;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the open platform's passport host on 127.0.0.1: signs in the accounts it is given
 * (by ticket), sends each an SMS code, and issues an auth code for the right one.
 */
public final class PassportStandIn implements AutoCloseable {
    private final HttpServer server;
    private final Map<String, String> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> sentCodes = new ConcurrentHashMap<>();
    public final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
    private int nextCode = 1000;

    public PassportStandIn() throws IOException {
        // Port 0 lets the system pick a free loopback port; baseUrl reads the chosen port back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/passport/open/send_code/", this::sendCode);
        server.createContext("/passport/open/third_party/one_auth/", this::oneAuth);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** An account known by its ticket, e.g. one behind a masked phone number. */
    public void addAccount(String ticket, String phone) {
        accounts.put(ticket, phone);
    }

    public String codeSentTo(String ticket) {
        return sentCodes.get(ticket);
    }

    /**
     * Synchronized so that concurrent requests cannot take the same nextCode. Codes run 1000, 1001
     * and so on, and a repeat send replaces the ticket's code.
     */
    private synchronized void sendCode(HttpExchange ex) throws IOException {
        Map<String, String> form = read(ex);
        String ticket = form.get("ticket");
        // A missing or unknown ticket gets HTTP 403 with error_code 1001, and no code is stored.
        if (ticket == null || !accounts.containsKey(ticket)) {
            answer(ex, 403, "{\"message\":\"error\",\"data\":{\"error_code\":1001,\"description\":\"unknown ticket\"}}");
            return;
        }
        sentCodes.put(ticket, String.valueOf(nextCode++));
        answer(ex, 200, "{\"message\":\"success\",\"data\":{}}");
    }

    private void oneAuth(HttpExchange ex) throws IOException {
        Map<String, String> form = read(ex);
        // This endpoint reads the ticket from the token field.
        String ticket = form.get("token");
        String expected = ticket == null ? null : sentCodes.get(ticket);
        String code = form.get("code");
        // For a stored "1000", '1' is 0x31 XOR 5 = 0x34 and '0' is 0x30 XOR 5 = 0x35, so the
        // expected code text is "34353535".
        if (expected != null && code != null && code.equals(mixEncode(expected))) {
            answer(ex, 200, "{\"message\":\"success\",\"data\":{\"error_code\":0,\"code\":\"auth-"
                    + accounts.get(ticket) + "\"}}");
        } else {
            // A wrong or missing code still gets HTTP 200, with error_code 1202 and the ticket
            // echoed, which is the text null when the token is absent.
            answer(ex, 200, "{\"message\":\"error\",\"data\":{\"error_code\":1202,\"ticket\":\"" + ticket
                    + "\",\"description\":\"wrong code\"}}");
        }
    }

    /** How the client writes values with mix_mode=1: each byte XOR 5, as hex. */
    public static String mixEncode(String text) {
        StringBuilder sb = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            sb.append(String.format("%02x", (b ^ 5) & 0xff));
        }
        return sb.toString();
    }

    private Map<String, String> read(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        try (InputStream in = ex.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // A pair with no '=' is dropped, one starting with '=' is kept under the empty key,
            // and a repeated name keeps its last value.
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } else if (eq == 0) {
                    form.put("", URLDecoder.decode(pair.substring(1), "UTF-8"));
                }
            }
        }
        // The path is added under ":path" and overwrites any form field with that name.
        form.put(":path", ex.getRequestURI().getPath());
        requests.add(form);
        return form;
    }

    private static void answer(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json");
        // The length is the UTF-8 byte count, so non-ASCII text is sent in full.
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
