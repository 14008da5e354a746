/*
 * Describes one request for the host's network service. It is built step by step through Builder
 * and afterwards read only through getters. The builder starts from a GET with host common
 * parameters on, no response streaming and 15000 ms for each timeout. post switches the method and
 * sets the body. Headers are collected in a builder and fixed when build is called.
 */
package com.bytedance.sdk.open.aweme.core.net;

/**
 * A request handed to the host's network service. Timeouts are in milliseconds.
 */
public class OpenHostRequest {
    private final String url;
    private final String method;
    private final OpenNetHeaders headers;
    private final OpenRequestBody requestBody;
    private final boolean addHostCommonParams;
    private final boolean responseStreaming;
    private final long connectTimeOut;
    private final long readTimeOut;
    private final long writeTimeOut;

    private OpenHostRequest(Builder b) {
        url = b.url;
        method = b.method;
        // Building the headers here copies the builder's list, so headers added to the Builder
        // after build don't reach this request, and each build gets its own snapshot.
        headers = b.headers.build();
        requestBody = b.requestBody;
        addHostCommonParams = b.addHostCommonParams;
        responseStreaming = b.responseStreaming;
        connectTimeOut = b.connectTimeOut;
        readTimeOut = b.readTimeOut;
        writeTimeOut = b.writeTimeOut;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public OpenNetHeaders getHeaders() {
        return headers;
    }

    public OpenRequestBody getRequestBody() {
        return requestBody;
    }

    public boolean addHostCommonParams() {
        return addHostCommonParams;
    }

    public boolean isResponseStreaming() {
        return responseStreaming;
    }

    public long getConnectTimeOut() {
        return connectTimeOut;
    }

    public long getReadTimeOut() {
        return readTimeOut;
    }

    public long getWriteTimeOut() {
        return writeTimeOut;
    }

    public static final class Builder {
        private final String url;
        /**
         * Stays GET unless post is called.
         */
        private String method = "GET";
        private final OpenNetHeaders.Builder headers = new OpenNetHeaders.Builder();
        private OpenRequestBody requestBody;
        private boolean addHostCommonParams = true;
        private boolean responseStreaming;
        /**
         * 15000 ms is 15 seconds, the same starting value for the connect, read and write
         * timeouts.
         */
        private long connectTimeOut = 15000;
        private long readTimeOut = 15000;
        private long writeTimeOut = 15000;

        /**
         * The URL is fixed when the builder is created and is not checked here.
         */
        public Builder(String url) {
            this.url = url;
        }

        /**
         * Sets the method to POST; a null body is stored as given.
         */
        public Builder post(OpenRequestBody body) {
            method = "POST";
            requestBody = body;
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.addHeader(name, value);
            return this;
        }

        public OpenHostRequest build() {
            return new OpenHostRequest(this);
        }
    }
}
