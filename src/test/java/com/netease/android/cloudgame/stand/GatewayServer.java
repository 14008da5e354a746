// Stand-in for the game gateway: a WebSocket server on 127.0.0.1 that keeps what the game page sends and sends what a test hands it.
package com.netease.android.cloudgame.stand;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class GatewayServer extends WebSocketServer {
    /** Texts the clients sent, oldest first. */
    public final LinkedBlockingQueue<String> received = new LinkedBlockingQueue<>();
    private final CountDownLatch started = new CountDownLatch(1);
    private final CountDownLatch connected = new CountDownLatch(1);

    private GatewayServer() {
        super(new InetSocketAddress("127.0.0.1", 0));
        setReuseAddr(true);
    }

    public static GatewayServer startServer() throws InterruptedException {
        GatewayServer server = new GatewayServer();
        server.start();
        server.started.await(10, TimeUnit.SECONDS);
        return server;
    }

    public String url() {
        return "ws://127.0.0.1:" + getPort() + "/gateway";
    }

    public boolean awaitConnection() throws InterruptedException {
        return connected.await(10, TimeUnit.SECONDS);
    }

    /** Sends text to every connected client. */
    public void send(String text) {
        broadcast(text);
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        connected.countDown();
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        received.add(message);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }

    @Override
    public void onStart() {
        started.countDown();
    }
}
