// Stand-in for the downloader's global settings (outside code): what the host app hands the library. Ad hosts are reached only through the host override (a setting, 127.0.0.1 in runs and tests).
package com.ss.android.downloadlib.addownload;

import android.content.Context;
import android.net.Uri;

import com.ss.android.download.api.config.IDownloadNetworkFactory;
import com.ss.android.download.api.config.IHttpCallback;
import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.downloadlib.exception.TTDownloaderMonitor;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class GlobalInfo {
    public interface UserInfoListener {
        String getUserId();

        String getDeviceId();
    }

    public static class AppInfo {
        public String appId;
        public String appVersion;
        public String versionCode;
    }

    public interface DownloadUIFactory {
        void showToastWithDuration(int type, Context context, DownloadModel model, String msg, Object icon, int duration);
    }

    public interface DownloadActionListener {
        void onItemClick(Context context, DownloadModel model, DownloadController controller, DownloadEventConfig event);
    }

    /** Receives each ad event the library sends (the ad/analytics host). */
    public interface EventLogger {
        void onEvent(String tag, String label, JSONObject params);
    }

    private static Context context;
    private static JSONObject downloadSettings = new JSONObject();
    private static String hostOverride;
    /**
     * Fixed to the built-in HostNetworkFactory with no setter in this stub, whereas the library
     * uses the network factory the host passes in its download configuration.
     */
    private static final IDownloadNetworkFactory networkFactory = new HostNetworkFactory();
    private static DownloadUIFactory uiFactory = (type, ctx, model, msg, icon, duration) ->
            android.widget.Toast.makeText(ctx, msg, duration).show();
    /**
     * A fixed no-op with no setter in this stub, so onItemClick reaches no one, whereas in the
     * library the host supplies this listener through its download configuration.
     */
    private static final DownloadActionListener actionListener = (ctx, model, controller, event) -> { };
    private static EventLogger eventLogger = (tag, label, params) -> { };

    public static Context getContext() { return context; }
    public static void setContext(Context ctx) { context = ctx.getApplicationContext(); }
    public static JSONObject getDownloadSettings() { return downloadSettings; }
    public static void setDownloadSettings(JSONObject settings) { downloadSettings = settings; }
    public static IDownloadNetworkFactory getDownloadNetworkFactory() { return networkFactory; }
    /** The host hands the library no user or app info. */
    public static UserInfoListener getUserInfoListener() { return null; }
    /**
     * Always null in this stub, whereas the library returns the app info the host sets in its
     * download configuration.
     */
    public static AppInfo getAppInfo() { return null; }
    public static DownloadUIFactory getDownloadUIFactory() { return uiFactory; }
    public static void setDownloadUIFactory(DownloadUIFactory factory) { uiFactory = factory; }
    public static DownloadActionListener getDownloadActionListener() { return actionListener; }
    public static EventLogger getEventLogger() { return eventLogger; }
    public static void setEventLogger(EventLogger logger) { eventLogger = logger; }
    public static TTDownloaderMonitor getTTMonitor() { return TTDownloaderMonitor.inst(); }

    /** Scheme and authority every ad host request goes to instead of the one in its URL. */
    public static void setHostOverride(String baseUrl) { hostOverride = baseUrl; }

    static String route(String url) {
        if (hostOverride == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getEncodedPath() == null ? "" : uri.getEncodedPath();
        String query = uri.getEncodedQuery() == null ? "" : "?" + uri.getEncodedQuery();
        return hostOverride.replaceAll("/+$", "") + path + query;
    }

    /** The default HTTP client: plain HttpURLConnection to the overridden host; without an override it sends nothing. */
    static class HostNetworkFactory implements IDownloadNetworkFactory {
        @Override
        public void execute(String method, String url, Map<String, Object> params, IHttpCallback callback) {
            StringBuilder query = new StringBuilder();
            try {
                if (params != null) {
                    for (Map.Entry<String, Object> e : params.entrySet()) {
                        query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                                .append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
                    }
                }
            } catch (Exception e) {
                callback.onError(e);
                return;
            }
            if ("GET".equalsIgnoreCase(method)) {
                send("GET", url + (url.contains("?") ? "&" : "?") + query, null, null, callback);
            } else {
                send(method, url, query.toString().getBytes(), "application/x-www-form-urlencoded", callback);
            }
        }

        @Override
        public void postBody(String url, byte[] body, String contentType, int flag, IHttpCallback callback) {
            send("POST", url, body, contentType, callback);
        }

        private void send(String method, String url, byte[] body, String contentType, IHttpCallback callback) {
            String target = route(url);
            if (target == null) {
                callback.onError(new IllegalStateException("no ad host set"));
                return;
            }
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
                conn.setRequestMethod(method);
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                if (body != null) {
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", contentType);
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body);
                    }
                }
                int code = conn.getResponseCode();
                if (code < 200 || code >= 300) {
                    callback.onError(new java.io.IOException("HTTP " + code));
                    return;
                }
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (InputStream in = conn.getInputStream()) {
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        bytes.write(buf, 0, n);
                    }
                }
                callback.onResponse(bytes.toString("UTF-8"));
            } catch (Exception e) {
                callback.onError(e);
            }
        }
    }
}
