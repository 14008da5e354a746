/*
 * Every request goes through Engine.send, which runs perform on a cached thread pool. perform
 * resolves the method, turns params into a query string or a JSON body, adds the Engine's shared
 * headers, token and auth info and then the request's own headers, and makes a blocking OkHttp
 * call. A failed status is mapped to a code and message from the error body, and a success body is
 * parsed into the type that resultType finds. Results are posted to the main thread. There,
 * dispatchSuccess runs, or the global handler runs followed by dispatchFail, calling each callback
 * slot set on the request. The many entry points and callback interfaces all funnel into these few
 * methods.
 */
package com.netease.android.cloudgame.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.ncg.hex.CGService;
import com.netease.ncg.hex.XLogHelper;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

/**
 * JSON HTTP client of the app: requests carry the global headers and the account token, bodies are
 * parsed with Gson into the request's type argument, and callbacks run on the main thread.
 */
public final class SimpleHttp {
    private static final String TAG = "SimpleHttp";
    /**
     * Content type of the JSON body that perform builds for methods other than GET and DELETE.
     */
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    /**
     * These handlers and engines are aliases: each name refers to the same main-thread Handler or
     * the single Engine, so state set through one is seen through all.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final Handler handler = mainHandler;
    public static final Engine instance = new Engine();
    public static final Engine client = instance;
    public static final Engine httpClient = instance;
    public static final Engine dispatcher = instance;

    static final Gson gson = new Gson();
    /**
     * Each request holds a worker thread for its whole blocking call, and the cached pool starts a
     * new thread whenever none is idle.
     */
    static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * This is the base client. A request with a positive timeout gets a derived client that adds a
     * call timeout on top of these 10 s connect and 15 s read limits.
     */
    static final OkHttpClient okHttp = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    private SimpleHttp() {
    }

    public static Engine getInstance() {
        return instance;
    }

    public static Engine get() {
        return instance;
    }

    public static Engine api() {
        return instance;
    }

    /**
     * send and each alias below only queue the request on the worker pool and return at once.
     * Results arrive later on the main thread.
     */
    public static void send(Request<?> request) {
        instance.send(request);
    }

    public static void enqueue(Request<?> request) {
        instance.send(request);
    }

    public static void deliver(Request<?> request) {
        instance.send(request);
    }

    public static void newRequest(Request<?> request) {
        instance.send(request);
    }

    /** Runs the task on the HTTP worker threads. */
    public static void execute(Runnable task) {
        // Runs on the same pool as requests, so the task runs off the main thread just as perform
        // does.
        executor.execute(task);
    }

    /**
     * Dispatcher, RequestQueue, Client and Executor only forward to instance.send.
     */
    public static final class Dispatcher {
        public static void enqueue(Request<?> request) {
            instance.send(request);
        }
    }

    public static final class RequestQueue {
        public static void enqueue(Request<?> request) {
            instance.send(request);
        }
    }

    public static final class Client {
        public static void send(Request<?> request) {
            instance.send(request);
        }
    }

    public static final class Executor {
        public static void execute(Request<?> request) {
            instance.send(request);
        }
    }

    /** Sees every failed request before its own callbacks. */
    public interface GlobalHandler {
        /**
         * fail calls this on the main thread with the request's URL, before any of that request's
         * own fail callbacks. It is never called for a success.
         */
        void onRequestError(String url, int code, String msg);
    }

    // ---- callbacks: every success kind is a Success, every failure kind a Fail ----

    public interface Success<T> {
        /**
         * This is the one method dispatchSuccess calls. Each named interface below implements it
         * by default and forwards to its own single abstract method, which keeps those interfaces
         * usable as lambdas.
         */
        void deliverSuccess(T t);
    }

    /** A success callback that takes the body as text, whatever the request's type. */
    public interface RawBody {
    }

    public interface Fail {
        void deliverFail(int code, String msg);
    }

    public interface SuccessCallback<T> extends Success<T> {
        void onSuccess(T t);

        default void deliverSuccess(T t) {
            onSuccess(t);
        }
    }

    public interface SuccessListener<T> extends Success<T> {
        void onSuccess(T t);

        default void deliverSuccess(T t) {
            onSuccess(t);
        }
    }

    public interface ResponseCallback<T> extends Success<T> {
        void onResponse(T t);

        default void deliverSuccess(T t) {
            onResponse(t);
        }
    }

    public interface ResponseListener<T> extends Success<T> {
        void onResponse(T t);

        default void deliverSuccess(T t) {
            onResponse(t);
        }
    }

    public interface ResultCallback<T> extends Success<T> {
        void onResult(T t);

        default void deliverSuccess(T t) {
            onResult(t);
        }
    }

    /**
     * The four String interfaces also carry RawBody, which is what dispatchSuccess checks in order
     * to pass them the body text.
     */
    public interface StringCallback extends Success<String>, RawBody {
        void onResponse(String body);

        default void deliverSuccess(String body) {
            onResponse(body);
        }
    }

    public interface StringListener extends Success<String>, RawBody {
        void onResponse(String body);

        default void deliverSuccess(String body) {
            onResponse(body);
        }
    }

    public interface RawResponseListener extends Success<String>, RawBody {
        void onResponse(String body);

        default void deliverSuccess(String body) {
            onResponse(body);
        }
    }

    public interface RawResponseCallback extends Success<String>, RawBody {
        void onRawResponse(String body);

        default void deliverSuccess(String body) {
            onRawResponse(body);
        }
    }

    /**
     * The failure interfaces mirror the success ones: deliverFail forwards to the single abstract
     * method with the mapped code and message.
     */
    public interface ErrorCallback extends Fail {
        void onError(int code, String msg);

        default void deliverFail(int code, String msg) {
            onError(code, msg);
        }
    }

    public interface ErrorListener extends Fail {
        void onError(int code, String msg);

        default void deliverFail(int code, String msg) {
            onError(code, msg);
        }
    }

    public interface FailureCallback extends Fail {
        void onFailure(int code, String msg);

        default void deliverFail(int code, String msg) {
            onFailure(code, msg);
        }
    }

    public interface FailureListener extends Fail {
        void onFailure(int code, String msg);

        default void deliverFail(int code, String msg) {
            onFailure(code, msg);
        }
    }

    public interface FailCallback extends Fail {
        void onFail(int code, String msg);

        default void deliverFail(int code, String msg) {
            onFail(code, msg);
        }
    }

    public interface FailListener extends Fail {
        void onFail(int code, String msg);

        default void deliverFail(int code, String msg) {
            onFail(code, msg);
        }
    }

    /** Base of the server's JSON answers. */
    public static class Response {
    }

    // ---- requests ----

    /**
     * A request to the cloud-game server. Its type argument is what the body is parsed into
     * (String: the body as text). With no method set, a request with params is a JSON POST and one
     * without a GET.
     */
    public static class Request<T> {
        /**
         * perform parses this with HttpUrl.get; a URL it rejects fails the request with code -1.
         */
        public String url;
        /**
         * When empty or null, perform uses defaultMethod instead.
         */
        public String method;
        /**
         * These become query parameters for GET and DELETE and the JSON body otherwise; for
         * example, {page=2} on a GET adds page=2 to the URL.
         */
        public HashMap<String, Object> params = new HashMap<>();
        /**
         * Applied after the Engine's headers, token and auth info, so a header with the same name
         * here replaces theirs.
         */
        public HashMap<String, String> headers = new HashMap<>();
        public Object tag;
        /**
         * Milliseconds for the whole call when above zero; zero or less keeps the shared client's
         * limits.
         */
        public int timeout;

        /**
         * Any number of slots may be set, and dispatchSuccess calls each non-null one once, in the
         * order it lists them.
         */
        public Success<? super T> successCallback;
        public Success<? super T> successListener;
        public Success<? super T> responseCallback;
        public Success<? super T> resultCallback;
        public Success<? super T> resultWrapper;
        public Success<? super T> responseHandler;
        public Success<String> stringCallback;
        public Fail failCallback;
        public Fail failureCallback;
        public Fail failListener;
        public Fail failureListener;
        public Fail errorCallback;
        public Fail errorListener;

        public Request(String url) {
            this.url = url;
        }

        public void setListener(Success<? super T> listener) {
            this.successListener = listener;
        }

        protected String defaultMethod() {
            // Checked when perform runs, so params added after construction still turn a plain
            // Request into a POST.
            return params.isEmpty() ? "GET" : "POST";
        }

        /**
         * Walks from the runtime class up towards Request and returns the first concrete type
         * argument of a generic superclass. For example, for MobileHangUpTimeRequest the
         * superclass GetRequest<MobileHangUpTimeResp> gives MobileHangUpTimeResp. A type-variable
         * argument is skipped. A Request created without a subclass, or a class chain that never
         * names a type, yields Object.class.
         */
        Type resultType() {
            Class<?> c = getClass();
            while (c != null && c != Request.class) {
                Type sup = c.getGenericSuperclass();
                if (sup instanceof ParameterizedType) {
                    Type arg = ((ParameterizedType) sup).getActualTypeArguments()[0];
                    if (!(arg instanceof java.lang.reflect.TypeVariable)) {
                        return arg;
                    }
                }
                c = c.getSuperclass();
            }
            return Object.class;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        void dispatchSuccess(String body, Object parsed) {
            Success[] all = {successCallback, successListener, responseCallback, resultCallback,
                    resultWrapper, responseHandler, stringCallback};
            for (Success s : all) {
                if (s != null) {
                    // RawBody callbacks and the stringCallback slot get the body text; all other
                    // callbacks get the value parsed for T.
                    s.deliverSuccess(s instanceof RawBody || s == stringCallback ? body : parsed);
                }
            }
        }

        void dispatchFail(int code, String msg) {
            // Failures follow the same rule: each set slot is called once, in this order.
            Fail[] all = {failCallback, failureCallback, failListener, failureListener, errorCallback, errorListener};
            for (Fail f : all) {
                if (f != null) {
                    f.deliverFail(code, msg);
                }
            }
        }
    }

    /**
     * Always GET, so params go into the query string whenever there are any.
     */
    public static class GetRequest<T> extends Request<T> {
        public GetRequest(String url) {
            super(url);
        }

        @Override
        protected String defaultMethod() {
            return "GET";
        }
    }

    /**
     * Always POST; with no params, the body is the JSON of an empty map, {}.
     */
    public static class PostRequest<T> extends Request<T> {
        public PostRequest(String url) {
            super(url);
        }

        @Override
        protected String defaultMethod() {
            return "POST";
        }
    }

    public static class JsonRequest<T> extends PostRequest<T> {
        public JsonRequest(String url) {
            super(url);
        }
    }

    public static class TypedRequest<T> extends Request<T> {
        public TypedRequest(String url) {
            super(url);
        }
    }

    public static class RawRequest<T> extends Request<T> {
        public RawRequest(String url) {
            super(url);
        }
    }

    public static class BaseRequest<T> extends Request<T> {
        public BaseRequest(String url) {
            super(url);
        }
    }

    public static class EmptyRequest<T> extends Request<T> {
        public EmptyRequest(String url) {
            super(url);
        }
    }

    /** A POST of the mini-game's id, channel and key; the answer is the game's config. */
    static final class ConfigRequest<T> extends PostRequest<T> {
        /**
         * Needed because reflection cannot find T here. ConfigRequest<T> and its superclasses only
         * pass the type variable on, so without this override resultType would return
         * Object.class.
         */
        final Type type;

        ConfigRequest(String url, Type type) {
            super(url);
            this.type = type;
        }

        @Override
        Type resultType() {
            return type;
        }
    }

    // ---- the engine: global state and sending ----

    public static final class Engine {
        public final Handler handler = mainHandler;
        /**
         * Each perform reads this anew. setHeaders stores a copy, so later changes to the caller's
         * map do not reach requests, while getHeaders returns the stored map itself.
         */
        private volatile Map<String, String> headers = new HashMap<>();
        /**
         * Sent as a Bearer Authorization header when non-empty.
         */
        private volatile String accountToken;
        private volatile String authInfo;
        private volatile GlobalHandler globalHandler;

        Engine() {
        }

        public Map<String, String> getHeaders() {
            return headers;
        }

        public void setHeaders(Map<String, String> headers) {
            this.headers = headers == null ? new HashMap<>() : new HashMap<>(headers);
        }

        public String getAccountToken() {
            return accountToken;
        }

        public void setAccountToken(String accountToken) {
            this.accountToken = accountToken;
        }

        public String getAuthInfo() {
            return authInfo;
        }

        public void setAuthInfo(String authInfo) {
            this.authInfo = authInfo;
        }

        public GlobalHandler getGlobalHandler() {
            return globalHandler;
        }

        public void setGlobalHandler(GlobalHandler globalHandler) {
            this.globalHandler = globalHandler;
        }

        /**
         * Only queues perform on the worker pool; no result or error reaches the caller here.
         */
        public void send(Request<?> request) {
            executor.execute(() -> perform(request));
        }

        public void enqueue(Request<?> request) {
            send(request);
        }

        public void execute(Request<?> request) {
            send(request);
        }

        // ---- mini-game config and announcements ----

        public <T> void refreshGameInfo(Class<T> type, String gameId, String channel, String appKey,
                                        Success<? super T> success, Fail fail) {
            // refreshGameInfo, getGameInfo, request, requestPageConfig and requestLoginConfig all
            // make this same config POST.
            requestConfig(type, gameId, channel, appKey, success, fail);
        }

        public <T> void getGameInfo(Class<T> type, String gameId, String channel, String appKey,
                                    Success<? super T> success, Fail fail) {
            requestConfig(type, gameId, channel, appKey, success, fail);
        }

        public <T> void request(Class<T> type, String gameId, String channel, String appKey,
                                Success<? super T> success, Fail fail) {
            requestConfig(type, gameId, channel, appKey, success, fail);
        }

        public <T> void requestPageConfig(Class<T> type, String gameId, String channel, String appKey,
                                          Success<? super T> success, Fail fail) {
            requestConfig(type, gameId, channel, appKey, success, fail);
        }

        public <T> void requestLoginConfig(Class<T> type, String gameId, String channel, String appKey,
                                           Success<? super T> success, Fail fail) {
            requestConfig(type, gameId, channel, appKey, success, fail);
        }

        public <T> void requestMicroHelp(Class<T> type, String gameId, String channel,
                                         Success<? super T> success, Fail fail) {
            // Passing null leaves app_key out of params.
            requestConfig(type, gameId, channel, null, success, fail);
        }

        public <T> void requestAnnouncements(Class<T> type, String gameId, int page, int perPage,
                                             Success<? super T> success, Fail fail) {
            // Query values are formatted into the path passed to CGService.apiUrl, and params stay
            // empty. Locale.ROOT keeps the %d digits ASCII whatever the device locale is.
            ConfigRequest<T> r = new ConfigRequest<>(CGService.apiUrl(String.format(Locale.ROOT,
                    "/api/v2/micro_announcements?game_id=%s&page=%d&per_page=%d", gameId, page, perPage)), type);
            // Set because ConfigRequest is a PostRequest and would otherwise send POST.
            r.method = "GET";
            r.successCallback = success;
            r.failCallback = fail;
            send(r);
        }

        private <T> void requestConfig(Class<T> type, String gameId, String channel, String appKey,
                                       Success<? super T> success, Fail fail) {
            // POSTs the JSON of params, for example
            // {"game_id":"g1","app_channel":"c","app_key":"k"}, and parses the answer into type.
            ConfigRequest<T> r = new ConfigRequest<>(CGService.apiUrl("/api/v1/micro_configs"), type);
            r.params.put("game_id", gameId);
            r.params.put("app_channel", channel);
            if (appKey != null) {
                r.params.put("app_key", appKey);
            }
            r.successCallback = success;
            r.failCallback = fail;
            send(r);
        }

        // ---- the wire ----

        private void perform(Request<?> request) {
            // An explicit method wins; otherwise the request class decides.
            String method = TextUtils.isEmpty(request.method) ? request.defaultMethod() : request.method;
            okhttp3.Request.Builder b = new okhttp3.Request.Builder();
            try {
                // HttpUrl.get throws IllegalArgumentException for text it cannot parse, which ends
                // the request through fail with -1 before any network use.
                HttpUrl url = HttpUrl.get(request.url);
                if ("GET".equals(method) || "DELETE".equals(method)) {
                    HttpUrl.Builder ub = url.newBuilder();
                    for (Map.Entry<String, Object> e : request.params.entrySet()) {
                        ub.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
                    }
                    b.url(ub.build()).method(method, null);
                } else {
                    b.url(url).method(method, RequestBody.create(gson.toJson(request.params), JSON));
                }
            } catch (IllegalArgumentException e) {
                fail(request, -1, "bad url " + request.url);
                return;
            }
            for (Map.Entry<String, String> h : headers.entrySet()) {
                if (h.getKey() != null && h.getValue() != null) {
                    b.header(h.getKey(), h.getValue());
                }
            }
            // header replaces any value with the same name. The order is global headers, then
            // token and auth info, then the request's own headers, and later ones win.
            if (!TextUtils.isEmpty(accountToken)) {
                b.header("Authorization", "Bearer " + accountToken);
            }
            if (!TextUtils.isEmpty(authInfo)) {
                b.header("X-Auth-Info", authInfo);
            }
            for (Map.Entry<String, String> h : request.headers.entrySet()) {
                b.header(h.getKey(), h.getValue());
            }
            // newBuilder shares the base client's pool and settings. callTimeout bounds the whole
            // call; for example, a timeout of 5000 ends it after 5 s.
            OkHttpClient c = request.timeout > 0
                    ? okHttp.newBuilder().callTimeout(request.timeout, TimeUnit.MILLISECONDS).build() : okHttp;
            Call call = c.newCall(b.build());
            // execute blocks this worker thread, and try-with-resources closes the response.
            try (okhttp3.Response rsp = call.execute()) {
                // The body is read in full before the status check, because both the error path
                // and the success path use it.
                String body = rsp.body() == null ? "" : rsp.body().string();
                if (!rsp.isSuccessful()) {
                    int code = rsp.code();
                    String msg = rsp.message();
                    try {
                        // A JSON error body overrides the HTTP status: errcode is used before
                        // code, and errmsg before msg before message. For example, a 400 with
                        // {"code":1001,"msg":"bad"} fails with 1001 and "bad". A body that is not
                        // a JSON object throws here, and the status code and reason phrase stand.
                        JsonObject o = JsonParser.parseString(body).getAsJsonObject();
                        JsonElement ec = o.has("errcode") ? o.get("errcode") : o.get("code");
                        JsonElement em = o.has("errmsg") ? o.get("errmsg") : o.has("msg") ? o.get("msg") : o.get("message");
                        if (ec != null && !ec.isJsonNull()) {
                            code = ec.getAsInt();
                        }
                        if (em != null && !em.isJsonNull()) {
                            msg = em.getAsString();
                        }
                    } catch (RuntimeException ignore) {
                        // not a JSON error body: the HTTP status stands
                    }
                    fail(request, code, msg);
                    return;
                }
                Object parsed;
                Type type = request.resultType();
                try {
                    // String keeps the text, and Object gives a generic Gson value, or an empty
                    // map for an empty body. Any other type is parsed from the body, with an empty
                    // body read as {}, so the callbacks get an instance holding only its defaults.
                    if (type == String.class) {
                        parsed = body;
                    } else if (type == Object.class) {
                        parsed = TextUtils.isEmpty(body) ? new LinkedHashMap<String, Object>() : gson.fromJson(body, Object.class);
                    } else {
                        parsed = gson.fromJson(TextUtils.isEmpty(body) ? "{}" : body, type);
                    }
                } catch (RuntimeException e) {
                    XLogHelper.errorStack(TAG, e);
                    // Parse failures get code -2, kept apart from the -1 of bad URLs and I/O
                    // errors.
                    fail(request, -2, "parse error: " + e.getMessage());
                    return;
                }
                final Object result = parsed;
                // Parsing stays on the worker thread; only delivery is posted to the main thread.
                mainHandler.post(() -> request.dispatchSuccess(body, result));
            } catch (IOException e) {
                // Connect and read failures, timeouts included, end here with -1. String.valueOf
                // turns a null message into the text "null".
                fail(request, -1, String.valueOf(e.getMessage()));
            }
        }

        private void fail(Request<?> request, int code, String msg) {
            XLogHelper.errorTagged(TAG, request.url + " failed: " + code + " " + msg);
            mainHandler.post(() -> {
                // Read once into a local, so the same handler is checked and then called even if
                // setGlobalHandler runs in between.
                GlobalHandler g = globalHandler;
                if (g != null) {
                    g.onRequestError(request.url, code, msg);
                }
                request.dispatchFail(code, msg);
            });
        }
    }
}
