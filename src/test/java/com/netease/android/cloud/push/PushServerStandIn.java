/*
 * A Java-WebSocket server on loopback that the push tests connect to. startServer blocks until
 * onStart has run. onOpen records uid:token from the handshake and counts down connected, while
 * onClose puts a fresh latch in its place, so each awaitConnection waits for the next open.
 * onMessage queues every text a client sends in received, and push broadcasts a message to all
 * open connections.
 */
package com.netease.android.cloud.push;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Stand-in for the push server: a WebSocket server on 127.0.0.1 that keeps what clients send and pushes what a test hands it. */
public class PushServerStandIn extends WebSocketServer {
    /**
     * onOpen appends on the server's thread while tests read on theirs; the copy-on-write list
     * allows both.
     */
    public final List<String> uids = new CopyOnWriteArrayList<>();
    public final LinkedBlockingQueue<String> received = new LinkedBlockingQueue<>();
    private final CountDownLatch started = new CountDownLatch(1);
    /**
     * volatile because onClose replaces the latch on the server thread while the test thread
     * awaits it.
     */
    private volatile CountDownLatch connected = new CountDownLatch(1);

    public PushServerStandIn() {
        // Port 0 lets the system choose a free port; once the server is bound, getPort reports the
        // chosen one, which url uses.
        super(new InetSocketAddress("127.0.0.1", 0));
        // Lets a server started soon after another one closed bind again.
        setReuseAddr(true);
    }

    public static PushServerStandIn startServer() throws InterruptedException {
        PushServerStandIn server = new PushServerStandIn();
        server.start();
        // The await result is ignored; after 10 seconds the server is returned even if onStart has
        // not run.
        server.started.await(10, TimeUnit.SECONDS);
        return server;
    }

    public String url() {
        return "ws://127.0.0.1:" + getPort() + "/push";
    }

    public boolean awaitConnection() throws InterruptedException {
        // False after 10 seconds with no open.
        return connected.await(10, TimeUnit.SECONDS);
    }

    public void push(String message) {
        broadcast(message);
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        uids.add(handshake.getFieldValue("uid") + ":" + handshake.getFieldValue("token"));
        connected.countDown();
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        // Between a close and the next open, awaitConnection blocks for up to 10 seconds.
        connected = new CountDownLatch(1);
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
