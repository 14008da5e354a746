/*
 * Holds one answer from the host's network: status, message, final URL, headers, body and any
 * error, all fixed at construction.
 */
package com.bytedance.sdk.open.aweme.core.net;

/**
 * What the host's network service answers; code -1 when no response came.
 */
public class OpenHostResponse {
    public final int code;
    public final String message;
    public final String url;
    public final OpenNetHeaders headers;
    public final OpenResponseBody body;
    public final Throwable throwable;

    public OpenHostResponse(int code, String message, String url, OpenNetHeaders headers,
                            OpenResponseBody body, Throwable throwable) {
        this.code = code;
        this.message = message;
        this.url = url;
        this.headers = headers;
        this.body = body;
        this.throwable = throwable;
    }

    public boolean isSuccessful() {
        // Only 2xx codes count as success: 200 and 299 pass, while 304 and the -1 of a call that
        // got no response don't.
        return code >= 200 && code < 300;
    }
}
