/*
 * Starts the API server and an analytics host once for the class, setting cloudgame.loghub before
 * any home starts so the app reads the host's URL. The test starts the home and polls until the
 * first upload arrives, checks that its first event is the launch, then starts an empty
 * PageActivity and polls until any uploaded body contains a page view. Teardown clears the
 * property before it closes the host and the server.
 */
package com.netease.gpdd.flerken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.netease.android.cloudgame.start.AppStart;
import com.netease.ncg.hex.FlerkenPlugin;
import com.netease.ncg.hex.PluginManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
// with Robolectric's Conscrypt provider the JDK's TLS classes fail to initialise on the app's download thread
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AppEventTrackingTest {
    private static AnalyticsHostStandIn host;

    @BeforeClass
    public static void startHosts() throws Exception {
        AppStart.startServer();
        host = new AnalyticsHostStandIn();
        System.setProperty("cloudgame.loghub", host.url());
    }

    @AfterClass
    public static void stopHosts() {
        System.clearProperty("cloudgame.loghub");
        host.close();
        AppStart.stopServer();
    }

    /**
     * An activity with no content, so that starting it adds only a page view; the assertion below
     * expects page_name to be the string given there.
     */
    public static class PageActivity extends Activity {
    }

    /**
     * Collects the key's value from every event in every recorded body, in arrival order;
     * optString adds an empty string for events that lack the key.
     */
    private static List<String> uploaded(String key) throws Exception {
        List<String> values = new ArrayList<>();
        for (String body : host.bodies) {
            JSONArray events = new JSONArray(body);
            for (int i = 0; i < events.length(); i++) values.add(events.getJSONObject(i).optString(key));
        }
        return values;
    }

    /** D10: once the terms are agreed at launch, the identity plugin's tracker uploads the app launch once, then each page shown, to the analytics host. */
    @Test
    public void launchAndPageViewsReachTheAnalyticsHost() throws Exception {
        AppStart.startHome();
        // Up to 100 settle rounds, each about one second of wall time (20 × 50 ms), ending at the
        // first recorded body.
        for (int i = 0; i < 100 && host.bodies.isEmpty(); i++) {
            AppStart.settle();
        }
        assertNotNull(PluginManager.getPlugin(FlerkenPlugin.class).eventTracker);
        // bodies.get(0) throws if nothing arrived within the polling, so that case fails here.
        JSONObject event = new JSONArray(host.bodies.get(0)).getJSONObject(0);
        assertEquals("FLERKEN_launch_app", event.getString("event"));
        assertEquals("cloudgame", event.getString("project"));
        assertEquals("com.netease.partyminicgmktb", event.getString("__package_name"));

        Robolectric.buildActivity(PageActivity.class).setup();
        // Every body is searched again on each round, since the page view may arrive in any later
        // upload.
        for (int i = 0; i < 100 && !uploaded("event").contains("FLERKEN_page_view"); i++) {
            AppStart.settle();
        }
        assertTrue(uploaded("page_name").contains("com.netease.gpdd.flerken.AppEventTrackingTest.Page"));
        // Counting over all bodies checks that the launch event was uploaded once, not again with
        // the page view.
        assertEquals(1, Collections.frequency(uploaded("event"), "FLERKEN_launch_app"));
    }
}
