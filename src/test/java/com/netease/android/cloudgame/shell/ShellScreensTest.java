package com.netease.android.cloudgame.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.netease.android.cloudgame.activity.HomeActivity;
import com.netease.android.cloudgame.activity.VaPatchTask;
import com.netease.android.cloudgame.config.CustomizeSettings;
import com.netease.android.cloudgame.crash.EscapeTunnelActivity;
import com.netease.android.cloudgame.enhance.R;
import com.netease.android.cloudgame.enhance.utils.WebViewActivity;
import com.netease.android.cloudgame.plugin.export.interfaces.PatchUtil;
import com.netease.android.cloudgame.start.AppStart;
import com.netease.android.cloudgame.start.HomeWithoutGame;
import com.netease.ncg.hex.PermissionRequest;
import com.netease.ncg.hex.PermissionService;
import com.netease.ncg.hex.PluginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ShellScreensTest extends HomeWithoutGame {
    /** S11: the VA patch switch is off by its own condition: the home asks no "va_v2_patch" settings, and the task disables nothing even for a listed game. */
    @Test
    public void vaPatchKillSwitchStaysOff() {
        AppStart.startHome();
        // Every body posted to the group-settings route is checked, so no request may name the
        // va_v2_patch group.
        for (String body : AppStart.server.posted("/api/v1/group-customize-settings")) {
            assertFalse(body, body.contains("va_v2_patch"));
        }
        // Writes the group's preference directly; commit writes synchronously, so the value is
        // stored before the next line reads it.
        CustomizeSettings.INSTANCE.getPrefs("va_v2_patch").edit().putString("enable_games", "disable").commit();
        assertFalse(PatchUtil.isPatchEnabledForGame());
        VaPatchTask.INSTANCE.run(); // reaching the patch plugin would throw: none is registered
    }

    /** S15: a permission not yet granted is asked of the screen and its grant reaches the caller; "never ask again" is kept per permission. */
    @Test
    public void permissionIsAskedAndGrantReported() {
        HomeActivity home = (HomeActivity) AppStart.startHome();
        PermissionService permissions = PluginManager.getPlugin(PermissionService.class);
        AtomicReference<PermissionRequest> result = new AtomicReference<>();
        // The last callback keeps the final PermissionRequest for the grant check, and home is the
        // screen the request is made from.
        permissions.requestPermission(Manifest.permission.CAMERA, r -> r.respond(null), result::set, home);
        // The activity's shadow must show CAMERA as the first permission of its last request.
        assertEquals(Manifest.permission.CAMERA, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);

        // The shadow application grants the permission first, so the permission state and the
        // result code below both say granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A result of 0 is PackageManager.PERMISSION_GRANTED, handed to the home's handler in the
        // form the system uses after its dialog.
        home.onRequestPermissionsResult(1, new String[] {Manifest.permission.CAMERA}, new int[] {0});
        assertTrue(result.get().isGranted());

        // Never-ask is kept per permission: setting it for RECORD_AUDIO must leave CAMERA unset.
        permissions.setNeverAsk(Manifest.permission.RECORD_AUDIO);
        assertTrue(permissions.isNeverAsk(Manifest.permission.RECORD_AUDIO));
        assertFalse(permissions.isNeverAsk(Manifest.permission.CAMERA));
    }

    /** S17: the crash screen shows the message it is given, in red. */
    @Test
    public void crashScreenShowsMessageInRed() {
        // The message reaches the crash screen through the intent extra "I".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EscapeTunnelActivity.class).putExtra("I", "boom at line 3");
        Activity screen = Robolectric.buildActivity(EscapeTunnelActivity.class, intent).setup().get();
        assertTrue(AppStart.visibleTexts(screen.getWindow().getDecorView()).contains("boom at line 3"));
        // Color.RED is 0xFFFF0000; getCurrentTextColor returns the colour in use for the view's
        // current state.
        assertEquals(Color.RED, findText(screen, "boom at line 3").getCurrentTextColor());
    }

    /**
     * Returns the first view whose text contains the given text. FIND_VIEWS_WITH_TEXT matches by
     * substring and ignores case. When nothing matches, get(0) throws IndexOutOfBoundsException
     * and fails the test.
     */
    private static TextView findText(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return (TextView) found.get(0);
    }

    /** S18: the in-app browser loads the URL it is started with; a WeChat pay link leaves for another app. */
    @Test
    public void browserLoadsUrlAndHandsPayLinksOut() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // start opens no page by itself here. It starts an activity from "from", and that recorded
        // intent is used to build the page; the shadow WebView only records the URL, so nothing is
        // fetched.
        WebViewActivity.start(from, "Help", "http://127.0.0.1:1/help");
        Intent started = shadowOf(from).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        WebView web = page.findViewById(R.id.enhance_webview_layout_webview);
        assertEquals("http://127.0.0.1:1/help", shadowOf(web).getLastLoadedUrl());

        // A return of true means the WebView does not load the link itself. The page must instead
        // start an ACTION_VIEW intent whose data is the same link.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1"));
        Intent out = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("weixin://wap/pay?prepayid=1", out.getDataString());
    }
}
