/*
 * Runs Robolectric tests against a local HTTP server that returns the SETTINGS document with
 * status 200 for every request. setUp starts the server and points SettingsRequest at its port
 * before each test. tearDown stops the server and clears that URL. The tests check four things:
 * parsing of config.json, Luffy caching the fetched force-update settings, an unloaded forced
 * plugin starting UpdateNoticeActivity, and the remote fetch installing CrashMonitor. Results that
 * arrive asynchronously are awaited with waitFor, which polls until a condition holds.
 */
package sdk.common.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.bytedance.ttgame.library.luffy.provider.LuffyProvider;
import com.bytedance.ttgame.tob.common.host.base.api.core.CommonConfig;
import com.bytedance.ttgame.tob.common.host.base.api.core.ConfigJsonParser;
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData;
import com.bytedance.ttgame.tob.common.host.framework.cache.CachedDataUtils;
import com.bytedance.ttgame.tob.common.host.framework.cache.SettingsJsonParser;
import com.bytedance.ttgame.tob.common.host.framework.cache.SettingsRequest;
import com.bytedance.ttgame.tob.common.host.main.plugin.update.UpdateNoticeActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The settings server is a stand-in on 127.0.0.1 answering every path with one settings document. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameSdkSettingsTest {

    /**
     * The share plugin entry (code 3, package jaldalix.plugin.share) is what the force-update
     * tests look up, and godzilla_enabled true is what the crash-guard test asserts, so changing
     * these values breaks those assertions.
     */
    private static final String SETTINGS = "{\"data\":{\"settings\":{"
            + "\"performance_config\":{\"enabled\":true,\"godzilla_enabled\":true},"
            + "\"force_update_settings\":{\"update_plugin_list\":[{\"plugin_code\":3,\"package_name\":\"jaldalix.plugin.share\"}],"
            + "\"plugin_update_hints\":\"x,Update needed,Restart the game\"}}}}";

    private HttpServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS pick a free port, so repeated runs don't collide; the chosen port is
        // read back from getAddress when the settings URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = SETTINGS.getBytes(StandardCharsets.UTF_8);
            // The exact body length is declared up front so the client knows where the body ends;
            // closing the stream in try-with-resources completes the exchange.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The path in this URL is not checked by the server, because the context registered at /
        // receives every path.
        SettingsRequest.setSettingsUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/service/settings/v3/");
        app = RuntimeEnvironment.getApplication();
        CommonCoreData.getInstance().init(app);
    }

    @After
    public void tearDown() {
        // stop(0) shuts down without waiting for open exchanges; the settings URL is a static
        // setting, so it is cleared to keep it from reaching later tests.
        server.stop(0);
        SettingsRequest.setSettingsUrl(null);
    }

    /** A29: config.json from the assets fills CommonConfig. */
    @Test
    public void configJsonIsParsedFromAssets() {
        // The expected values come from the config.json in the test assets, not from SETTINGS.
        CommonConfig config = ConfigJsonParser.parse(app, CommonConfig.class);
        assertEquals("10001", config.appId);
        assertEquals("sensorLandscape", config.screenOrientation);
        assertEquals(CommonConfig.UNION_MODE_LIVE, config.unionMode);
    }

    /** A15, A16: Luffy stores the fetched settings; the provider reports the request done. */
    @Test
    public void luffyStoresFetchedSettings() throws Exception {
        CachedDataUtils.initLuffy(app);
        // Luffy fetches in the background, so the test polls until the parsed settings hold a
        // plugin list before reading it.
        waitFor(() -> SettingsJsonParser.parse(ForceUpdateSettings.class, ForceUpdateSettings.SETTINGS_NAME).updatePluginList != null);

        ForceUpdateSettings settings = SettingsJsonParser.parse(ForceUpdateSettings.class, ForceUpdateSettings.SETTINGS_NAME);
        assertEquals("jaldalix.plugin.share", settings.updatePluginList.get(0).packageName);
        // setupContentProvider creates and attaches the provider under this authority; calling
        // method "request" with no argument or extras gives a Bundle whose result flag must be
        // true.
        LuffyProvider provider = Robolectric.setupContentProvider(LuffyProvider.class, "com.netease.partyminicgmktb.luffy");
        Bundle result = provider.call("request", null, null);
        assertTrue(result.getBoolean("result"));
    }

    /** A21: a forced-update plugin that fails to load brings up the blocking notice. */
    @Test
    public void unloadedForcedPluginOpensUpdateNotice() throws Exception {
        CachedDataUtils.initLuffy(app);
        waitFor(() -> SettingsJsonParser.parse(ForceUpdateSettings.class, ForceUpdateSettings.SETTINGS_NAME).updatePluginList != null);

        // The package name and code 3 match the update_plugin_list entry in SETTINGS, which puts
        // this plugin in the fetched forced-update list.
        UpdateNoticeManager.Companion.getInstance().notifyPluginUnloaded("jaldalix.plugin.share", 3);
        // Idling the main looper runs any posted work, so an activity start triggered there is
        // recorded before it is checked.
        shadowOf(Looper.getMainLooper()).idle();

        // getNextStartedActivity gives null when nothing was started, which makes the next line
        // throw a NullPointerException instead of failing the assertion.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(UpdateNoticeActivity.class.getName(), started.getComponent().getClassName());
    }

    /** A14, A13: the remote performance settings switch on the crash guard. */
    @Test
    public void remoteSettingsStartCrashGuard() throws Exception {
        // The default handler is process-wide, so it is saved here and restored in finally;
        // otherwise a CrashMonitor installed by the fetch would stay in place for later tests.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        try {
            RemoteSettingsFetcher.fetch();
            // The fetch completes asynchronously; the wait ends once the default handler has been
            // replaced by a CrashMonitor.
            waitFor(() -> Thread.getDefaultUncaughtExceptionHandler() instanceof CrashMonitor);
            assertTrue(ConfigProvider.getInstance().godzillaEnabled);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /**
     * Like a Supplier<Boolean>, but allowed to throw, so a condition can call code with checked
     * exceptions; whatever it throws propagates and fails the test.
     */
    interface Check {
        boolean ok() throws Exception;
    }

    /**
     * Polls up to 100 times with 50 ms sleeps, so at most about 100 × 50 = 5000 ms, then checks
     * once more inside assertTrue so that a timeout fails the test instead of passing silently.
     */
    private static void waitFor(Check check) throws Exception {
        for (int i = 0; i < 100 && !check.ok(); i++) {
            Thread.sleep(50);
        }
        assertTrue(check.ok());
    }
}
