/*
 * Robolectric test that UpgradeDialogManager shows a prompt when the stub server reports a newer
 * version. Each test gets a fresh server, and CGService is pointed at it. The check runs on a
 * plain activity, settle lets the reply arrive, and the test searches the latest dialog's visible
 * texts for the server's tips.
 */
package com.netease.android.cloudgame.mini;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import androidx.appcompat.app.AppCompatActivity;

import com.netease.android.cloudgame.CloudGameApplication;
import com.netease.android.cloudgame.stand.CloudGameServer;
import com.netease.android.cloudgame.start.AppStart;
import com.netease.ncg.hex.CGService;
import com.netease.ncg.hex.UpgradeDialogManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** M9: a newer version on the server brings up the upgrade prompt with the server's tips. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CloudGameApplication.class)
public class UpgradeCheckTest {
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

    @Test
    public void newerVersionShowsThePrompt() {
        // version_code 999999 stands above the app's own code so the check treats it as newer. The
        // download URL points back at the stub server.
        server.answer("POST", "/api/v2/micro_versions/@current", 200,
                "{\"version_code\":999999,\"tips\":\"Version 2 is out\",\"download_url\":\"" + server.baseUrl() + "/app.apk\"}");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        new UpgradeDialogManager().checkUpgrade(activity, false, null);
        AppStart.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Checking for null first turns a missing dialog into an assertion failure instead of a
        // NullPointerException.
        assertTrue(dialog != null && dialog.isShowing());
        assertTrue(AppStart.visibleTexts(dialog.getWindow().getDecorView()).contains("Version 2 is out"));
    }
}
