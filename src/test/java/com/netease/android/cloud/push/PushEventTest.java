/*
 * Tests PushPlugin talking to the push service through a binder. bindPlugin makes Robolectric
 * answer a bind of the service class with a ServiceBinder, registers and connects the plugin, then
 * runs the main looper so the bind completes and the callback is registered. After that, requests
 * the app makes appear in ServiceBinder.sent, and text the test feeds to the stored callback comes
 * out on the event bus as typed events. tearDown stops the plugin's client between tests.
 */
package com.netease.android.cloud.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.netease.android.cloud.push.data.ResponseTopToast;
import com.netease.ncg.hex.EventBusHolder2;
import com.netease.ncg.hex.IPushService;
import com.netease.ncg.hex.OnClickInvoker;
import com.netease.ncg.hex.PluginManager;
import com.netease.ncg.hex.PushCallback;
import com.netease.ncg.hex.PushClient;
import com.netease.ncg.hex.PushPlugin;
import com.netease.ncg.hex.ReporterHolder;
import com.netease.ncg.hex.Subscribe;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushEventTest {

    /**
     * Records every ResponseTopToast delivered under its Subscribe tag while it is registered.
     */
    public static class TopToastHandler {
        final List<ResponseTopToast> got = new ArrayList<>();

        @Subscribe("logic top toast in game")
        public void on(ResponseTopToast toast) {
            got.add(toast);
        }
    }

    /** Stands for the push service process behind the binder: keeps the app's callback. */
    static class ServiceBinder extends IPushService.Stub {
        PushCallback callback;
        final List<String> sent = new ArrayList<>();

        @Override public void stop() { }
        @Override public void registerCallback(PushCallback callback) { this.callback = callback; }
        @Override public void unregisterCallback(PushCallback callback) { }
        @Override public int getPid() { return 0; }
        @Override public void send(String message) { sent.add(message); }
        @Override public boolean isSoundEnabled() { return true; }
        @Override public void setSoundEnabled(boolean soundEnabled) { }
    }

    @After
    public void tearDown() {
        // PluginManager is reached through static methods, so the plugin's client is stopped here
        // after each test.
        PluginManager.getService("push", PushClient.class).stop();
    }

    private ServiceBinder bindPlugin(Application app) {
        ReporterHolder.init(app);
        String serviceClass = "com.netease.android.cloud.push.PushService";
        ServiceBinder binder = new ServiceBinder();
        // Binding an intent that names the service class is answered with this binder, so no
        // service code runs in these tests.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setClassName(app, serviceClass), new ComponentName(app, serviceClass), binder);
        PluginManager.registerPlugin("push", PushPlugin.class);
        // The connect target is a loopback address on port 1. What these tests check goes through
        // ServiceBinder, not the socket.
        PluginManager.getService("push", PushClient.class).connect("ws://127.0.0.1:1/push", "u1", null, "t1", 3);
        // The bind completes on the main looper; once it has run, binder.callback is set.
        shadowOf(Looper.getMainLooper()).idle();
        return binder;
    }

    /** U1: a request the app makes (leaving the queue) goes to the push service as {"op": name}. */
    @Test
    public void requestIsSentThroughTheService() {
        ServiceBinder binder = bindPlugin(RuntimeEnvironment.getApplication());
        // Clicking with a null view through an OnClickInvoker whose lambda returns Unit makes the
        // app send its dequeue request.
        new OnClickInvoker(() -> kotlin.Unit.INSTANCE).onClick(null);
        // Reading index 0 also requires that the setup in bindPlugin sent nothing through the
        // binder before the dequeue request.
        assertEquals("{\"op\":\"dequeue\"}", binder.sent.get(0));
    }

    /** U7: a payload relayed by the push service reaches the app parsed, posted on the event bus as its type. */
    @Test
    public void relayedPayloadIsPostedAsItsEvent() throws Exception {
        ServiceBinder binder = bindPlugin(RuntimeEnvironment.getApplication());
        assertNotNull(binder.callback);

        TopToastHandler handler = new TopToastHandler();
        EventBusHolder2.bus.register(handler);
        // onMessage is the path the service uses to relay raw text to the app.
        binder.callback.onMessage("{\"op\":\"top_toast\",\"data\":{\"msg\":\"time is up\",\"platforms\":[3]}}");
        // The parsed event is delivered via the main looper, so the looper is run before the
        // handler unregisters.
        shadowOf(Looper.getMainLooper()).idle();
        EventBusHolder2.bus.unregister(handler);
        // Exactly one event, with the msg text from the relayed data.
        assertEquals(1, handler.got.size());
        assertEquals("time is up", handler.got.get(0).getMsg());
    }
}
