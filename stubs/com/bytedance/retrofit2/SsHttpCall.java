// Stand-in for TTNet Retrofit (outside code): a call run through the interceptors, then over OkHttp;
// the body is handed over as a TypedInput, a String or a Gson-parsed object, as the service declares.
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.client.Response;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedOutput;
import com.bytedance.ttnet.http.RequestContext;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpMethod;

final class SsHttpCall<T> implements Call<T> {
    private final Request request;
    private final Type bodyType;
    private final List<Interceptor> interceptors;
    private final OkHttpClient client;
    private volatile okhttp3.Call okCall;
    private volatile boolean canceled;

    SsHttpCall(Request request, Type bodyType, List<Interceptor> interceptors, OkHttpClient client) {
        this.request = request;
        this.bodyType = bodyType;
        this.interceptors = interceptors;
        this.client = client;
    }

    /**
     * Nothing marks the call as already run, so execute and enqueue can start the same call again.
     * Retrofit's calls throw IllegalStateException on a second run and need clone for a retry.
     */
    @SuppressWarnings("unchecked")
    @Override
    public SsResponse<T> execute() throws Exception {
        RetrofitMetrics metrics = new RetrofitMetrics();
        Request first = request.newBuilder().metrics(metrics).build();
        List<Interceptor> steps = new ArrayList<>(interceptors);
        return (SsResponse<T>) new Step(steps, 0, first, metrics).proceed(first);
    }

    @Override
    public void enqueue(Callback<T> callback) {
        new Thread(() -> {
            SsResponse<T> response;
            try {
                response = execute();
            } catch (Throwable t) {
                callback.onFailure(this, t);
                return;
            }
            callback.onResponse(this, response);
        }, "ss-call").start();
    }

    @Override
    public void cancel() {
        canceled = true;
        okhttp3.Call c = okCall;
        if (c != null) {
            c.cancel();
        }
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public Call<T> clone() {
        return new SsHttpCall<>(request, bodyType, interceptors, client);
    }

    private final class Step implements Interceptor.Chain {
        private final List<Interceptor> steps;
        private final int index;
        private final Request current;
        private final RetrofitMetrics metrics;

        Step(List<Interceptor> steps, int index, Request current, RetrofitMetrics metrics) {
            this.steps = steps;
            this.index = index;
            this.current = current;
            this.metrics = metrics;
        }

        @Override
        public Request request() {
            return current;
        }

        @Override
        public RetrofitMetrics metrics() {
            return metrics;
        }

        @Override
        public SsResponse<?> proceed(Request next) {
            try {
                if (index < steps.size()) {
                    return steps.get(index).intercept(new Step(steps, index + 1, next, metrics));
                }
                return send(next);
            } catch (Exception e) {
                throw SsHttpCall.<RuntimeException>sneaky(e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <E extends Exception> E sneaky(Exception e) throws E {
        throw (E) e;
    }

    private SsResponse<Object> send(Request r) throws IOException {
        if (canceled) {
            throw new IOException("Canceled");
        }
        okhttp3.Request.Builder ok = new okhttp3.Request.Builder()
                .url(com.bytedance.ttnet.utils.RetrofitUtils.dispatchUrl(r.getUrl()));
        for (Header h : r.getHeaders()) {
            if (h.getName() != null && h.getValue() != null) {
                ok.addHeader(h.getName(), h.getValue());
            }
        }
        RequestBody body = null;
        if (HttpMethod.permitsRequestBody(r.getMethod())) {
            TypedOutput out = r.getBody();
            byte[] bytes = new byte[0];
            MediaType type = null;
            if (out != null) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                out.writeTo(buf);
                bytes = buf.toByteArray();
                type = out.mimeType() == null ? null : MediaType.parse(out.mimeType());
            }
            if (out != null || HttpMethod.requiresRequestBody(r.getMethod())) {
                body = RequestBody.create(bytes, type);
            }
        }
        ok.method(r.getMethod(), body);
        OkHttpClient c = client;
        if (r.getExtraInfo() instanceof RequestContext) {
            RequestContext ctx = (RequestContext) r.getExtraInfo();
            OkHttpClient.Builder b = client.newBuilder();
            if (ctx.timeout_connect > 0) b.connectTimeout(ctx.timeout_connect, TimeUnit.MILLISECONDS);
            if (ctx.timeout_read > 0) b.readTimeout(ctx.timeout_read, TimeUnit.MILLISECONDS);
            if (ctx.timeout_write > 0) b.writeTimeout(ctx.timeout_write, TimeUnit.MILLISECONDS);
            c = b.build();
        }
        okCall = c.newCall(ok.build());
        okhttp3.Response resp = okCall.execute();
        List<Header> headers = new ArrayList<>();
        for (int i = 0; i < resp.headers().size(); i++) {
            headers.add(new Header(resp.headers().name(i), resp.headers().value(i)));
        }
        TypedInput in = readBody(resp.body(), r.isResponseStreaming());
        Response raw = new Response(resp.request().url().toString(), resp.code(), resp.message(), headers, in);
        SsResponse<Object> ss = SsResponse.success(null, raw);
        if (!ss.isSuccessful()) {
            return SsResponse.error(in, raw);
        }
        return SsResponse.success(convert(in), raw);
    }

    private static TypedInput readBody(ResponseBody body, boolean streaming) throws IOException {
        if (body == null) {
            return null;
        }
        String mime = body.contentType() == null ? null : body.contentType().toString();
        if (!streaming) {
            return new TypedByteArray(mime, body.bytes());
        }
        long length = body.contentLength();
        InputStream stream = body.byteStream();
        return new TypedInput() {
            @Override
            public String mimeType() {
                return mime;
            }

            @Override
            public long length() {
                return length;
            }

            @Override
            public InputStream in() {
                return stream;
            }
        };
    }

    private Object convert(TypedInput in) throws IOException {
        if (in == null || bodyType == TypedInput.class || bodyType == Object.class) {
            return in;
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream s = in.in()) {
            byte[] b = new byte[8192];
            int n;
            while ((n = s.read(b)) > 0) {
                buf.write(b, 0, n);
            }
        }
        String text = new String(buf.toByteArray(), StandardCharsets.UTF_8);
        if (bodyType == String.class) {
            return text;
        }
        return new Gson().fromJson(text, bodyType);
    }
}
