/*
 * Keeps one WebSocket to a push server, opened with uid and token headers and an optional
 * Full_Encrypt header. connect stores the parameters and opens a socket. start and
 * onNetworkChanged reopen from the stored values, and stop closes the socket and blocks
 * reconnects. When the current socket closes, onLost schedules a reopen on a daemon thread, each
 * try waiting two seconds longer than the last, up to maxRetry tries; a successful open resets the
 * count. Connection state is guarded by the instance lock, while the copy-on-write listener lists
 * are read without it.
 */
package com.netease.ncg.hex;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.netease.android.cloud.push.data.Response;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The push long connection: a WebSocket to the push server, signed in by the uid and token headers.
 * Lost connections are retried up to the given count, with a growing delay.
 */
public class PushClientImpl implements PushClient {
    private static final String TAG = "PushClientImpl";

    private final CopyOnWriteArrayList<MessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<PushListener> pushListeners = new CopyOnWriteArrayList<>();
    /**
     * A daemon thread, so a pending retry does not keep the JVM from exiting.
     */
    private final ScheduledExecutorService retryExecutor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "push-retry");
        thread.setDaemon(true);
        return thread;
    });

    private WebSocketClient client;
    private String url;
    private String uid;
    private String security;
    private String token;
    private int maxRetry;
    private int retryCount;
    /**
     * True until connect runs and again after stop; while it is true, onLost and scheduled retries
     * do nothing.
     */
    private volatile boolean stopped = true;

    @Override
    public synchronized void connect(@NonNull String url, @NonNull String uid, String security, @NonNull String token, int retry) {
        boolean same = url.equals(this.url) && uid.equals(this.uid) && token.equals(this.token)
                && TextUtils.equals(security, this.security);
        // The same parameters with a live client keep the current socket. Anything else resets the
        // retry count and reopens, even identical parameters after stop.
        if (same && !stopped && client != null && !client.isClosed()) {
            return;
        }
        this.url = url;
        this.uid = uid;
        this.security = security;
        this.token = token;
        this.maxRetry = retry;
        this.retryCount = 0;
        this.stopped = false;
        open();
    }

    private synchronized void open() {
        // onLost compares against the current client, so a late onClose from this replaced socket
        // schedules no retry.
        if (client != null) {
            client.close();
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("uid", uid);
        headers.put("token", token);
        if (!TextUtils.isEmpty(security)) {
            headers.put("Full_Encrypt", security);
        }
        client = new Socket(URI.create(url), headers);
        client.connect();
    }

    private synchronized void onLost(WebSocketClient socket) {
        // Example with maxRetry 3: the first three losses reopen after 2, 4 and 6 seconds. A
        // fourth loss with no successful open in between gives up.
        if (socket != client || stopped || retryCount >= maxRetry) {
            return;
        }
        retryCount++;
        XLogHelper.info(TAG, "reconnect", retryCount);
        retryExecutor.schedule(() -> {
            synchronized (PushClientImpl.this) {
                // Rechecked under the lock because stop or a new open may have run during the
                // delay.
                if (socket == client && !stopped) {
                    open();
                }
            }
        }, retryCount * 2L, TimeUnit.SECONDS);
    }

    @Override
    public synchronized void start() {
        // Needs an earlier connect for the URL; a live client is kept.
        if (url != null && (stopped || client == null || client.isClosed())) {
            stopped = false;
            retryCount = 0;
            open();
        }
    }

    @Override
    public synchronized void stop() {
        stopped = true;
        if (client != null) {
            client.close();
            client = null;
        }
    }

    @Override
    public synchronized void send(@NonNull String message) {
        // Messages sent while disconnected are logged and dropped, not queued.
        if (client != null && client.isOpen()) {
            client.send(message);
        } else {
            XLogHelper.warn(TAG, "not connected, drop", message);
        }
    }

    @Override
    public synchronized void onNetworkChanged() {
        if (!stopped && url != null && (client == null || client.isClosed())) {
            retryCount = 0;
            open();
        }
    }

    @Override
    public void addListener(@NonNull MessageListener listener) {
        messageListeners.addIfAbsent(listener);
    }

    @Override
    public void removeListener(@NonNull MessageListener listener) {
        messageListeners.remove(listener);
    }

    @Override
    public void addListener(@NonNull PushListener listener) {
        pushListeners.addIfAbsent(listener);
    }

    @Override
    public boolean isNotifyEnabled() {
        // Returns the stored flag that setNotifyEnabled writes, which defaults to true.
        return isSystemNotifyEnabled();
    }

    @Override
    public void setNotifyEnabled(boolean enabled) {
        ReporterHolder.getApplication().getSharedPreferences("enhance_notify_push", Context.MODE_PRIVATE).edit().putBoolean("sien", enabled).apply();
    }

    @Override
    public boolean isSystemNotifyEnabled() {
        return ReporterHolder.getApplication().getSharedPreferences("enhance_notify_push", Context.MODE_PRIVATE).getBoolean("sien", true);
    }

    private final class Socket extends WebSocketClient {
        Socket(URI uri, Map<String, String> headers) {
            super(uri, headers);
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            synchronized (PushClientImpl.this) {
                retryCount = 0;
            }
            XLogHelper.info(TAG, "onOpen", url);
        }

        @Override
        public void onMessage(String message) {
            // Drops messages from a replaced socket. Message listeners get every payload; the
            // Response is parsed only when push listeners exist, and then once for all of them.
            if (this != client) {
                return;
            }
            for (MessageListener listener : messageListeners) {
                listener.dispatchMessage(message);
            }
            if (!pushListeners.isEmpty()) {
                Response response = Response.from(message);
                for (PushListener listener : pushListeners) {
                    listener.onPushMessage(response, message);
                }
            }
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            XLogHelper.info(TAG, "onClose", code, reason, remote);
            // Retries start only here; onError just logs.
            onLost(this);
        }

        @Override
        public void onError(Exception ex) {
            XLogHelper.info(TAG, "onError", ex.toString());
        }
    }
}
