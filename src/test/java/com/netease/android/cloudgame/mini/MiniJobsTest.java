/*
 * Robolectric tests of the mini launch view and of the mini config holder. Each test gets a fresh
 * local stub server, and CGService is pointed at it. attachedQuickView builds an activity, sets a
 * MiniQuickView as its content and drains the main looper. The view tests then call
 * checkPendingActions or onStatusChanged and read the view holder. The config tests either sync
 * GameConfigHolder from the server or set it directly. The last test follows the appointment popup
 * through the web page it opens and back to the game request.
 */
package com.netease.android.cloudgame.mini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.netease.android.cloudgame.CloudGameApplication;
import com.netease.android.cloudgame.gaming.core.launcher.GameLauncher;
import com.netease.android.cloudgame.plugin.link.WebViewActivity;
import com.netease.android.cloudgame.stand.CloudGameServer;
import com.netease.android.cloudgame.start.AppStart;
import com.netease.ncg.hex.CGService;
import com.netease.ncg.hex.GameConfigHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** M1 launch screen: start button, launcher progress, and the mini config it reads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CloudGameApplication.class)
public class MiniJobsTest {
    private CloudGameServer server;

    @Before
    public void setUp() throws Exception {
        server = new CloudGameServer().start();
        CGService.INSTANCE.setServer(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Draining the main looper after setContentView runs any work the view posted on attach, so
     * tests start from a settled view.
     */
    private MiniQuickView attachedQuickView() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MiniQuickView view = new MiniQuickView(activity);
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    @Test
    public void startButtonEnabledAndAsksForLoginWhenLoggedOut() {
        MiniQuickView view = attachedQuickView();
        // Until checkPendingActions runs, the start button stays disabled; the next assertion
        // shows the call enables it.
        assertFalse(view.getViewHolder().miniGoLogin.isEnabled());
        view.checkPendingActions();
        TextView start = view.getViewHolder().miniGoLoginText;
        assertTrue(view.getViewHolder().miniGoLogin.isEnabled());
        assertEquals(View.VISIBLE, start.getVisibility());
        // No test here signs in, so the view is in its logged-out state and offers login.
        assertEquals("Tap to log in", start.getText().toString());
    }

    @Test
    public void launcherProgressReplacesStartButtonWhileDetecting() {
        MiniQuickView view = attachedQuickView();
        view.checkPendingActions();
        // A detecting status with progress 40 shows the progress area in place of the start
        // button, with the bar set to 40.
        view.onStatusChanged(GameLauncher.LauncherStatus.BANDWIDTH_DETECTING, 40, null);
        assertEquals(View.VISIBLE, view.getViewHolder().miniGameStart.getVisibility());
        assertEquals(40, view.getViewHolder().miniStartProgress.getProgress());
        // A FAIL status hides the progress area again.
        view.onStatusChanged(GameLauncher.LauncherStatus.FAIL, 0, null);
        assertEquals(View.GONE, view.getViewHolder().miniGameStart.getVisibility());
    }

    @Test
    public void miniConfigSyncStoresGroupKeys() {
        server.answer("GET", "/api/v1/customize-settings/mini", 200, "{\"appointment_popup_sw\":\"1\"}");
        // The sync answers asynchronously, so the value is not there when this call returns.
        GameConfigHolder.INSTANCE.syncFromServer("mini", null);
        // Polls at most 50 times, about one second with the 20 ms sleeps, and idles the main
        // looper on each pass. It stops as soon as the raw value appears. If the value never
        // comes, the assertion below fails.
        for (int i = 0; i < 50 && GameConfigHolder.INSTANCE.getRawValue("mini", "appointment_popup_sw") == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException ignored) { }
        }
        // The server sent the string "1", and it must read back as the int 1; the default 0 would
        // mean it was never stored.
        assertEquals(1, GameConfigHolder.INSTANCE.getIntOrDefault("mini", "appointment_popup_sw", 0));
    }

    /** M1: closing the web page that the appointment popup's website button opens dismisses the popup and goes on to the game. */
    @Test
    public void closingTheAppointmentPageGoesOnToTheGame() {
        // The switch and wording are set directly, so this test does not depend on a config sync.
        GameConfigHolder.INSTANCE.setString("mini", "appointment_popup_sw", "1");
        GameConfigHolder.INSTANCE.setString("mini", "appointment_popup_wording", "Book the game first");
        MiniQuickView view = attachedQuickView();
        // With the switch on, this call shows the appointment popup instead of going straight to
        // the game.
        MiniQuickView.Companion.showAppointmentOrStart(view, (Activity) view.getContext(), true);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());

        // The website button routes to the link page, which tells when it closes
        AppStart.initRouter((Application) view.getContext().getApplicationContext());
        popup.findViewById(com.netease.android.cloudgame.commonui.R.id.common_dialog_positive).performClick();
        Intent page = shadowOf((Activity) view.getContext()).getNextStartedActivity();
        // The extra asks the web page to report when it is destroyed, which is what lets the popup
        // react to its closing.
        assertTrue(page.getBooleanExtra("need_notify_destroy", false));
        // Building and then destroying the WebViewActivity from the same intent stands for the
        // user closing the page.
        Robolectric.buildActivity(WebViewActivity.class, page).setup().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isShowing());
        AppStart.settle();
        // A request for the dzpd_mini_1 game shows that the launch went on after the popup closed.
        assertTrue(server.received().stream().anyMatch(r -> r.path.equals("/api/v2/games/dzpd_mini_1")));
    }
}
