/*
 * Robolectric checks of where the game SDK host layer sends data. A pay request after init reaches
 * the AppLog event list, the osdk type falls back to the union mode, and a register call reaches
 * AppLog. Monitor and batched events reach the APM monitor, the plugin service loads classes and
 * starts activities, CustomDns caches an HTTP DNS answer, and the lifecycle manager tracks the
 * resumed activity. Results are read back from in-process recorders (AppLog's event list, the APM
 * monitor's events, the shadowed application) or from a local HTTP server. setUp initialises the
 * core data with the application before each test.
 */
package sdk.common.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.apmplus.sdk.event.SDKEvent;
import com.bytedance.applog.AppLog;
import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.common.host.api.event.data.PayRequestData;
import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService;
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService;
import com.bytedance.ttgame.tob.common.host.base.api.core.IPluginService;
import com.bytedance.ttgame.tob.common.host.base.api.monitor.JALDALIXMonitor;
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData;
import com.bytedance.ttgame.tob.common.host.framework.FrameworkInit;
import com.bytedance.ttgame.tob.common.host.framework.lifecycle.ActivityLifecycleManager;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import com.sun.net.httpserver.HttpServer;

import jaldalix.common.host.CustomDns;
import jaldalix.common.host.EventBatchRecorder;
import jaldalix.common.host.HostResolver;
import jaldalix.common.host.SdkMonitorManager;
import jaldalix.common.host.SdkMonitorRegistry;

/**
 * A plain Application is used, so no application subclass runs its own setup before setUp.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameSdkDataTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Several services read the application from the core data, so it is initialised before
        // each test.
        CommonCoreData.getInstance().init(app);
    }

    /**
     * Scans every logged event and keeps the last one with that name, so the newest wins when a
     * name repeats; returns null when none matches.
     */
    private JSONObject lastEvent(String name) {
        JSONObject found = null;
        for (AppLog.Event event : AppLog.getEvents()) {
            if (event.name.equals(name)) {
                found = event.params;
            }
        }
        return found;
    }

    private List<JSONObject> apmEvents() {
        // Events come from the monitor registered under YOUR_APM_AID, and the list is empty when
        // no monitor exists yet.
        SDKEvent monitor = SdkMonitorRegistry.INSTANCE.getMonitor("YOUR_APM_AID");
        return monitor == null ? Collections.emptyList() : monitor.getEvents();
    }

    /** A6: once the SDK is initialised, a pay request is logged with its product and amount. */
    @Test
    public void payRequestIsLoggedAfterInit() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous callback set a flag that the test can read.
        boolean[] done = new boolean[1];
        GBCommonSDK.onCreate(app);
        GBCommonSDK.init(activity, new InitCallback() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onFailed(int code, String msg) {
            }
        });
        // Runs the main looper for up to ten one-second steps and stops early once onSuccess has
        // fired. A failed or slower init simply ends the loop, and the assertions below run
        // anyway.
        for (int i = 0; i < 10 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        }

        PayRequestData data = new PayRequestData();
        data.uid = "player-6";
        data.productId = "gem_60";
        data.productName = "60 gems";
        data.amount = 600;
        GBCommonSDK.getEventReporter().onPayRequest(data);

        JSONObject logged = lastEvent("pay_request");
        // The logged field names differ from PayRequestData's: productId is logged as product_id
        // and amount as total_amount.
        assertEquals("gem_60", logged.optString("product_id"));
        assertEquals(600, logged.optInt("total_amount"));
        // The pay request's uid is also expected to become the core data's user id.
        assertEquals("player-6", CommonCoreData.getInstance().getUserId());
    }

    /** A7: without osdk_type in config.json, the type follows the union mode. */
    @Test
    public void osdkTypeFollowsUnionMode() {
        // This is the expected value when config.json holds no osdk_type.
        assertEquals("Android_Merge", ServiceManager.getService(ICoreDataService.class).getOsdkType());
    }

    /** A8: a register event goes to AppLog through the AppLog service. */
    @Test
    public void registerEventReachesAppLog() {
        ServiceManager.getService(IAppLogService.class).onEventRegister("phone", true);
        assertEquals("phone", lastEvent("register").optString("method"));
    }

    /** A9, A10: monitor events reach the APM event monitor with the SDK's environment. */
    @Test
    public void monitorEventsReachApm() {
        // Init runs first so that a monitor exists in the registry when the event is sent.
        SdkMonitorManager.INSTANCE.init(app);
        JALDALIXMonitor.monitorEvent("test_event_9", Collections.singletonMap("k", "v"), Collections.singletonMap("cost", 1.0));

        // The newest APM event is the one just sent, and its category must carry osdk_env = osdk.
        JSONObject event = apmEvents().get(apmEvents().size() - 1);
        assertEquals("test_event_9", event.optString("name"));
        assertEquals("osdk", event.optJSONObject("category").optString("osdk_env"));
    }

    /** A25: a full batch of recorded events is uploaded as one common log of the channel. */
    @Test
    public void eventBatchIsUploaded() throws Exception {
        SdkMonitorManager.INSTANCE.init(app);
        EventBatchRecorder recorder = new EventBatchRecorder(app, "game_batch");
        // Records five events, then sends a time tick at the current time. All five are expected
        // in one log named after the recorder, under extra.events.
        for (int i = 0; i < 5; i++) {
            recorder.recordEvent("match", "end", new JSONObject().put("round", i));
        }
        recorder.onTimeEvent(System.currentTimeMillis());

        JSONObject log = apmEvents().get(apmEvents().size() - 1);
        assertEquals("game_batch", log.optString("name"));
        assertEquals(5, log.optJSONObject("extra").optJSONArray("events").length());
    }

    /** A22: the plugin service loads host classes and starts activities for plugins. */
    @Test
    public void pluginServiceLoadsClassesAndStartsActivities() {
        IPluginService plugins = ServiceManager.getService(IPluginService.class);
        assertSame(StateManager.class, plugins.loadClass("sdk.common.host.StateManager"));
        // An unknown class gives null rather than an exception.
        assertEquals(null, plugins.loadClass("sdk.common.host.NoSuchClass"));

        // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from the application
        // context rather than from an activity.
        Intent intent = new Intent(app, Activity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        plugins.startActivity(app, intent, "jaldalix.plugin.share");
        // The shadow records the intent instead of launching it, so the next started activity
        // shows what the plugin service passed on.
        assertEquals(Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** A26: CustomDns answers from the HTTP DNS service, then from its cache. */
    @Test
    public void customDnsResolvesThroughHttpDnsThenCache() throws Exception {
        // Counts server hits: one hit after two lookups proves the second answer came from the
        // cache.
        AtomicInteger lookups = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            lookups.incrementAndGet();
            byte[] body = "{\"ips\":[\"127.0.0.1\"]}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            // The DNS URL is static state, so it is reset in finally to keep other tests off this
            // server.
            HostApiLoader.httpDnsUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/d";
            HostResolver.getInstance().init(app);

            List<InetAddress> first = CustomDns.getInstance().lookup("game-api.test");
            List<InetAddress> second = CustomDns.getInstance().lookup("game-api.test");

            assertEquals("127.0.0.1", first.get(0).getHostAddress());
            assertEquals(first, second);
            assertEquals(1, lookups.get());
        } finally {
            HostApiLoader.httpDnsUrl = null;
            server.stop(0);
        }
    }

    /** A30: the lifecycle manager keeps the resumed activity on top. */
    @Test
    public void topActivityIsTracked() {
        // Cleared before init so that an instance left by an earlier test in the same JVM is not
        // reused.
        ActivityLifecycleManager.sInstance = null;
        FrameworkInit.INSTANCE.init(app);
        // The activity is created and resumed after init, so its lifecycle callbacks are the ones
        // expected to set the top activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(activity, ActivityLifecycleManager.getInstance().getTopActivity());
    }
}
