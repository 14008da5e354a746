package com.bytedance.sdk.open.aweme.core.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * A response body; the stream is read once, by stringBody.
 */
public class OpenResponseBody {
    public final String mimeType;
    public final long length;
    private final InputStream stream;

    public OpenResponseBody(String mimeType, long length, InputStream stream) {
        this.mimeType = mimeType;
        this.length = length;
        this.stream = stream;
    }

    public InputStream byteStream() {
        return stream;
    }

    /** The body as UTF-8 text, or null when it can't be read. */
    public String stringBody() {
        if (stream == null) {
            return null;
        }
        try (InputStream in = stream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
