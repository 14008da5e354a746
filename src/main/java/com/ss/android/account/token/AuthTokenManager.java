/*
 * Keeps a session token and attaches it to outgoing requests. initialize creates the single
 * instance and restores the token from preferences. startUpdate schedules repeated beats to the
 * beat URL on a single-thread executor. Each request sends the current token and replaces it when
 * a 200 response carries a new one, then records the time of the beat. onSessionExpired clears the
 * token and runs one request on the same executor, reporting the result to the callback.
 * getTokenHeaderList and getTokenHeaderMap hand out the token header only for allowed hosts. The
 * token and lastBeatTime are shared between the executor thread and callers, hence volatile.
 */
package com.ss.android.account.token;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Response;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import sdk.common.host.UrlUtils2;

/**
 * Fetches the session token from the beat URL, refreshes it on a timer, keeps it in preferences and
 * hands it out as a header for the allowed hosts.
 */
public class AuthTokenManager {
    /**
     * The same header name carries the token out on requests and brings a new one back in
     * responses.
     */
    static final String HEADER_TOKEN = "X-Tt-Token";
    private static final String KEY_TOKEN = "token";

    /**
     * Stays null until initialize is called.
     */
    public static volatile AuthTokenManager instance;

    private final AuthTokenConfig config;
    private final SharedPreferences prefs;
    /**
     * A single thread, so periodic beats and session-expired requests run one at a time, in the
     * order they were queued.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> updateTask;
    private volatile boolean enable = true;
    private volatile String token;
    private volatile long lastBeatTime;

    private AuthTokenManager(Context context, AuthTokenConfig config) {
        this.config = config;
        String name = TextUtils.isEmpty(config.getTokenSaveName()) ? "token_shared_preference" : config.getTokenSaveName();
        prefs = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        // Restored from preferences, so a token obtained before a restart is used right away.
        token = prefs.getString(KEY_TOKEN, null);
    }

    public static synchronized void initialize(Context context, AuthTokenConfig config) {
        // Only the first call takes effect; later calls with another config or context are
        // ignored.
        if (instance == null) {
            instance = new AuthTokenManager(context, config);
        }
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /** Beats now (unless the last beat is younger than the get-token interval) and then every update interval. */
    public synchronized void startUpdate() {
        // When disabled, nothing new is scheduled and a task that is already scheduled is left
        // running.
        if (!enable) {
            return;
        }
        // Cancelling the previous task keeps at most one periodic beat scheduled.
        if (updateTask != null) {
            updateTask.cancel(false);
        }
        // This is the time left until the change interval has passed since the last beat. For
        // example, with a 60,000 ms interval and a beat 20,000 ms ago the delay is 40,000; a beat
        // older than the interval gives 0.
        long delay = Math.max(0, lastBeatTime + config.getChangeInterval() - System.currentTimeMillis());
        updateTask = executor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // Catching is needed because a periodic task that throws is not run again by the
                // scheduler.
                try {
                    request(config.getBeatHost(), null, true);
                } catch (RuntimeException ignored) {
                    // a failed beat is retried at the next interval
                }
            }
        }, lastBeatTime == 0 ? 0 : delay, Math.max(1, config.getUpdateInterval()), TimeUnit.MILLISECONDS);
    }

    public synchronized void stopUpdate() {
        if (updateTask != null) {
            // cancel(false) lets a beat already in progress finish.
            updateTask.cancel(false);
            updateTask = null;
        }
    }

    /** The server refused the token: it is dropped and the given path on the beat host asked for a new one. */
    public void onSessionExpired(final String path, final List extraHeaders, final boolean isPost, final Callback<String> callback) {
        // Clearing first means the request below is sent without the refused token, since request
        // adds the header only when the token is non-empty.
        clearToken();
        Uri beat = Uri.parse(config.getBeatHost());
        // Keeps only the beat host's scheme and authority; its own path and query are replaced by
        // the given path, or by nothing when the path is null.
        final String url = beat.getScheme() + "://" + beat.getEncodedAuthority() + (path == null ? "" : path);
        executor.execute(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                try {
                    // The list is cast unchecked. A non-Header element fails inside request and
                    // ends up in onFailure as the wrapped exception.
                    Response response = request(url, (List<Header>) extraHeaders, isPost);
                    if (callback != null) {
                        // The response body, carried as the reason, becomes the success body.
                        callback.onResponse(null, SsResponse.success(response.getReason(), response));
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailure(null, e);
                    }
                }
            }
        });
    }

    public void clearToken() {
        token = null;
        prefs.edit().remove(KEY_TOKEN).apply();
    }

    public List<Header> getTokenHeaderList(String requestHost) {
        List<Header> headers = new ArrayList<>();
        if (allowed(requestHost)) {
            headers.add(new Header(HEADER_TOKEN, token));
        }
        return headers;
    }

    public Map<String, String> getTokenHeaderMap(String requestHost) {
        Map<String, String> headers = new HashMap<>();
        if (allowed(requestHost)) {
            headers.put(HEADER_TOKEN, token);
        }
        return headers;
    }

    private boolean allowed(String requestHost) {
        // No header when disabled, when there is no token or when the host is null.
        if (!enable || TextUtils.isEmpty(token) || requestHost == null) {
            return false;
        }
        // The blacklist is checked before the host list.
        if (config.getBlackList() != null && config.getBlackList().isBlacklisted(requestHost)) {
            return false;
        }
        String host = UrlUtils2.getHost(requestHost);
        // Needs an exact match in the host list, either of the extracted host or, when none can be
        // extracted, of the raw string.
        return config.getHostList().contains(host != null ? host : requestHost);
    }

    /** One request to the sign-in host; a token in the answer's header replaces the kept one. The body comes back as the reason. */
    private Response request(String url, List<Header> extraHeaders, boolean isPost) {
        long start = System.currentTimeMillis();
        int status = -1;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(isPost ? "POST" : "GET");
            // 10 s limit on connecting and another 10 s on reading.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (!TextUtils.isEmpty(token)) {
                conn.setRequestProperty(HEADER_TOKEN, token);
            }
            if (extraHeaders != null) {
                for (Header header : extraHeaders) {
                    conn.setRequestProperty(header.getName(), header.getValue());
                }
            }
            if (isPost) {
                conn.setDoOutput(true);
                // Opening and closing the output stream sends a POST with an empty body.
                conn.getOutputStream().close();
            }
            status = conn.getResponseCode();
            String newToken = conn.getHeaderField(HEADER_TOKEN);
            // The kept token is replaced only on status 200 with a non-empty header; other answers
            // leave it unchanged.
            if (status == 200 && !TextUtils.isEmpty(newToken)) {
                token = newToken;
                prefs.edit().putString(KEY_TOKEN, newToken).apply();
            }
            // Set after any response, errors included, but not when the request throws before a
            // status arrives.
            lastBeatTime = System.currentTimeMillis();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // Error statuses carry their body on the error stream, which may be null, hence the
            // check below.
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in != null) {
                try {
                    byte[] buf = new byte[2048];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        body.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                }
            }
            List<Header> headers = new ArrayList<>();
            for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
                // Skips the entry with a null key, which in HttpURLConnection holds the status
                // line.
                if (entry.getKey() != null) {
                    for (String value : entry.getValue()) {
                        headers.add(new Header(entry.getKey(), value));
                    }
                }
            }
            // The body is decoded as UTF-8 whatever charset the server declares.
            return new Response(url, status, body.toString("UTF-8"), headers, null);
        } catch (Exception e) {
            // Every failure comes out as a RuntimeException, which the periodic task and
            // onSessionExpired both catch.
            throw new RuntimeException(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            // The monitor gets a duration for every attempt, successful or not; status stays -1
            // when no response code was read.
            IMonitor monitor = config.getMonitor();
            if (monitor != null) {
                try {
                    monitor.monitorDuration("token_beat", new JSONObject().put("status", status),
                            new JSONObject().put("duration", System.currentTimeMillis() - start));
                } catch (Exception ignored) {
                }
            }
        }
    }
}
