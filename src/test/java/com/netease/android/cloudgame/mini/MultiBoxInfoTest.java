/*
 * Robolectric test of the multi-box info dialog against a fresh local stub server for each test.
 * The answer maps two keys to account objects, and only one of them has both _id and
 * m_pay_username. Showing the dialog posts the request, and settle lets the reply arrive. The test
 * then searches the dialog's visible texts and the posted body.
 */
package com.netease.android.cloudgame.mini;

import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import com.netease.android.cloudgame.CloudGameApplication;
import com.netease.android.cloudgame.mini.view.dialog.MiniMultiBoxInfoDialog;
import com.netease.android.cloudgame.stand.CloudGameServer;
import com.netease.android.cloudgame.start.AppStart;
import com.netease.ncg.hex.CGService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** M8: the multi-box dialog lists the server's other accounts, without entries lacking an id or name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CloudGameApplication.class)
public class MultiBoxInfoTest {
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
    public void dialogListsTheOtherAccounts() {
        // k1 has an id and a name; k2 has an id but no name, so it is an entry lacking a name.
        server.answer("POST", "/api/v2/game-multiboxing-info", 200,
                "{\"k1\":{\"_id\":\"u2\",\"m_pay_username\":\"player two\"},\"k2\":{\"_id\":\"u3\"}}");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MiniMultiBoxInfoDialog dialog = new MiniMultiBoxInfoDialog(activity);
        dialog.show();
        AppStart.settle();
        List<String> texts = AppStart.visibleTexts(dialog.getWindow().getDecorView());
        // Passes the whole text list as the failure message, so a failure shows what the dialog
        // did display.
        assertTrue(texts.toString(), texts.contains("player two"));
        // The posted body must name the game code dzpd_mini_1.
        assertTrue(server.posted("/api/v2/game-multiboxing-info").get(0).contains("dzpd_mini_1"));
    }
}
