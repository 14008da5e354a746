/*
 * Checks, on a running test server, that starting the home takes the terms as agreed. It then
 * posts a group-settings request that names "mini_start_game" and stores the answered key under
 * that group's preferences.
 */
package com.netease.android.cloudgame.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.netease.android.cloudgame.config.CustomizeSettings;
import com.netease.android.cloudgame.start.AppStart;
import com.netease.android.cloudgame.start.ServerRunning;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyBootstrapTest extends ServerRunning {
    /**
     * Runs once before the class, so the stubbed reply to the settings route is in place before
     * startHome sends its request; the reply sets ticket_resolution_enable to "1".
     */
    @BeforeClass
    public static void answerSettings() {
        AppStart.server.answer("POST", "/api/v1/group-customize-settings", 200,
                "{\"mini_start_game\":{\"ticket_resolution_enable\":\"1\"}}");
    }

    /** S2: the launch screen takes the terms as agreed; the group settings are then fetched and kept per group. */
    @Test
    public void agreementAtLaunchSyncsGroupSettings() {
        AppStart.startHome();
        SharedPreferences prefs = CustomizeSettings.INSTANCE.getPrefs("mini_start_game");
        assertEquals("1", prefs.getString("ticket_resolution_enable", null));
        // posted returns every body sent to the path. contains on that list matches a whole body
        // exactly, so one request must name that group and only that group.
        assertTrue(AppStart.server.posted("/api/v1/group-customize-settings").contains("{\"groups\":[\"mini_start_game\"]}"));
    }
}
