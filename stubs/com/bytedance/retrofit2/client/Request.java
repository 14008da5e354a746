// Stand-in for TTNet Retrofit (outside code): a request as it passes through the interceptor chain.
package com.bytedance.retrofit2.client;

import android.net.Uri;

import com.bytedance.retrofit2.RetrofitMetrics;
import com.bytedance.retrofit2.mime.TypedOutput;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Request {
    private final String method;
    private final String url;
    private final List<Header> headers;
    private final TypedOutput body;
    private final boolean responseStreaming;
    private final boolean addCommonParam;
    private final Object extraInfo;
    private final RetrofitMetrics metrics;

    private Request(Builder b) {
        method = b.method;
        url = b.url;
        headers = Collections.unmodifiableList(new ArrayList<>(b.headers));
        body = b.body;
        responseStreaming = b.responseStreaming;
        addCommonParam = b.addCommonParam;
        extraInfo = b.extraInfo;
        metrics = b.metrics;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    /** The path part of the URL, without query. */
    public String getPath() {
        String path = Uri.parse(url).getPath();
        return path == null ? "" : path;
    }

    public List<Header> getHeaders() {
        return headers;
    }

    public TypedOutput getBody() {
        return body;
    }

    public boolean isResponseStreaming() {
        return responseStreaming;
    }

    public boolean isAddCommonParam() {
        return addCommonParam;
    }

    public Object getExtraInfo() {
        return extraInfo;
    }

    public RetrofitMetrics getMetrics() {
        return metrics;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public static final class Builder {
        private String method = "GET";
        private String url;
        private List<Header> headers = new ArrayList<>();
        private TypedOutput body;
        private boolean responseStreaming;
        private boolean addCommonParam;
        private Object extraInfo;
        private RetrofitMetrics metrics;

        public Builder() {
        }

        Builder(Request r) {
            method = r.method;
            url = r.url;
            headers = new ArrayList<>(r.headers);
            body = r.body;
            responseStreaming = r.responseStreaming;
            addCommonParam = r.addCommonParam;
            extraInfo = r.extraInfo;
            metrics = r.metrics;
        }

        public Builder method(String method, TypedOutput body) {
            this.method = method;
            this.body = body;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder headers(List<Header> headers) {
            this.headers = headers == null ? new ArrayList<>() : new ArrayList<>(headers);
            return this;
        }

        public Builder responseStreaming(boolean streaming) {
            this.responseStreaming = streaming;
            return this;
        }

        public Builder addCommonParam(boolean add) {
            this.addCommonParam = add;
            return this;
        }

        public Builder extraInfo(Object extraInfo) {
            this.extraInfo = extraInfo;
            return this;
        }

        public Builder metrics(RetrofitMetrics metrics) {
            this.metrics = metrics;
            return this;
        }

        public Request build() {
            if (url == null) {
                throw new IllegalStateException("url == null");
            }
            return new Request(this);
        }
    }
}
