package com.netease.ncg.hex;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.netease.android.cloudgame.gaming.ws.data.CloseData;
import com.netease.android.cloudgame.gaming.ws.data.Data;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

/**
 * Forwards socket callbacks to the gateway socket that owns it.
 */
public final class WsClient extends WebSocketClient {

    public interface Listener {

    }

    public final GatewaySocket listener;

    /**
     * Cleared by close(); once false, every later callback is dropped.
     */
    public boolean active = true;

    public WsClient(URI serverUri, @NonNull GatewaySocket listener) {
        super(serverUri);
        this.listener = listener;
    }

    @Override
    public final void close() {
        // The flag is cleared only after super.close() returns, so callbacks arriving during that call
        // still run.
        super.close();
        active = false;
    }

    /**
     * Called after the websocket connection has been opened.
     *
     * @param handshakedata The handshake of the websocket instance
     */
    @Override
    public void onOpen(ServerHandshake handshakedata) {
        if (active) {
            GatewaySocket bus = listener;
            XLogHelper.log("wsk", "onOpen", this);
            bus.connected = true;
            // A successful open resets the retry counter to 0.
            bus.retryCount.set(0);
            GatewaySocket.Listener eventListener = bus.listener;
            if (eventListener != null) {
                eventListener.onOpen(bus);
            }
            // The listener hears onOpen synchronously; onConnected runs later on the bus executor.
            GatewaySocket.Worker.post(bus.executor, () -> bus.onConnected());
        }
    }

    /**
     * Callback for string messages received from the remote host
     *
     * @param message The message that was received.
     */
    @Override
    public void onMessage(String message) {
        if (active) {
            GatewaySocket bus = listener;
            String decoded = bus.decoder.decode(message);
            XLogHelper.log("wsk", "onMessage", decoded, message, Thread.currentThread().getName());
            Data data = Data.fromJson(decoded);
            XLogHelper.infoTagged("wsk", "onMessage, message size:" + (decoded != null ? decoded.length() : 0));
            if (data != null) {
                XLogHelper.infoTagged("wsk", "onMessage:" + data.getOperate());
                if ("close".equals(data.getOperate())) {
                    XLogHelper.warn("wsk", "close message original:", message);
                } else if ("offer".equals(data.getOperate())) {
                    XLogHelper.info("wsk", "offer data:", decoded);
                }
            } else {
                XLogHelper.infoTagged("wsk", "onMessage, data is null");
            }
            PendingRequests pending = bus.pendingRequests;
            // a reply to a pending request goes to its callback instead of the listener
            boolean handled = false;
            // A reply whose id matches a pending request is removed from the map, so each request
            // callback fires at most once.
            if (data != null && !TextUtils.isEmpty(data.getId()) && !pending.requests.isEmpty()) {
                String id = data.getId();
                if (pending.requests.containsKey(id)) {
                    GatewaySocket.ResponseCallback callback = pending.requests.get(id);
                    pending.requests.remove(id);
                    // If the stored callback is null, the entry is still removed but the message
                    // falls through to the listener.
                    if (callback != null) {
                        callback.onResponse(data);
                        handled = true;
                    }
                }
            }
            if (!handled) {
                GatewaySocket.Listener eventListener = bus.listener;
                if (eventListener != null) {
                    // data may be null here; the decoded text is passed alongside it.
                    eventListener.onMessage(bus, data, decoded);
                }
            }
            // Checked after dispatch, so the listener sees the close message before sessionAlive
            // is cleared.
            if (data instanceof CloseData) {
                bus.sessionAlive = false;
            }
        }
    }

    /**
     * Called after the websocket connection has been closed.
     *
     * @param code     The close code
     * @param reason   Additional information string
     * @param remote   Returns whether or not the closing of the connection was initiated by the
     *                 remote host.
     */
    @Override
    public void onClose(int code, String reason, boolean remote) {
        if (active) {
            GatewaySocket bus = listener;
            XLogHelper.info("wsk", "onClose", code, reason, remote, Thread.currentThread().getName(), this);
            bus.connected = false;
            // Both close and error reconnect unless the bus was stopped.
            if (!bus.stopped) {
                bus.reconnect();
            }
        }
    }

    /**
     * Called when errors occurs.
     *
     * @param ex The exception causing this error
     */
    @Override
    public void onError(Exception ex) {
        if (active) {
            GatewaySocket bus = listener;
            XLogHelper.errorStackFormat("wsk", ex, "onError reconnecting... %s", Thread.currentThread().getName(), this);
            bus.connected = false;
            if (!bus.stopped) {
                bus.reconnect();
            }
        }
    }
}
