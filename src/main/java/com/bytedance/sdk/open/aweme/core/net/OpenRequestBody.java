/*
 * Holds a request body's bytes in memory together with a content type and an optional file name.
 * urlEncoded builds a UTF-8 form body from a string map, and OpenNetworkManager passes that body
 * to a POST request. A sender can read length first and then call writeTo, and both use the same
 * byte array.
 */
package com.bytedance.sdk.open.aweme.core.net;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A request body held in memory.
 */
public class OpenRequestBody {
    private final String contentType;
    /**
     * The array passed to the constructor is stored as it is, not copied, so both length and
     * writeTo see any later change to it.
     */
    private final byte[] bytes;
    private final String fileName;

    public OpenRequestBody(String contentType, byte[] bytes, String fileName) {
        this.contentType = contentType;
        this.bytes = bytes;
        this.fileName = fileName;
    }

    /** A form body: each pair URL-encoded as UTF-8, joined with '&'. */
    public static OpenRequestBody urlEncoded(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // The '&' goes only between pairs, so {a=1, b=2} gives "a=1&b=2". Pairs follow the
                // map's iteration order, and a null or empty map gives an empty body.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
            }
        }
        // A form body has no file name, so fileName() returns null for it.
        return new OpenRequestBody("application/x-www-form-urlencoded; charset=UTF-8",
                sb.toString().getBytes(StandardCharsets.UTF_8), null);
    }

    private static String encode(String s) {
        try {
            // A null key or value is encoded as an empty string, so {k=null} gives "k=".
            // URLEncoder also turns a space into '+'.
            return java.net.URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch only wraps an exception that
            // should never be thrown.
            throw new IllegalStateException(e);
        }
    }

    public String fileName() {
        return fileName;
    }

    public String contentType() {
        return contentType;
    }

    public long length() {
        // This is the number of encoded bytes, not characters, so "é" counts as 2.
        return bytes.length;
    }

    public void writeTo(OutputStream out) throws IOException {
        out.write(bytes);
    }
}
