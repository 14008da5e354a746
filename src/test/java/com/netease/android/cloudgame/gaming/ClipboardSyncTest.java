package com.netease.android.cloudgame.gaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.netease.android.cloud.push.PushServerStandIn;
import com.netease.android.cloudgame.start.AppStart;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ClipboardSyncTest {
    private static PushServerStandIn gateway;

    @BeforeClass
    public static void startServers() throws Exception {
        gateway = PushServerStandIn.startServer();
        AppStart.startServer();
        AppStart.server.answer("GET", "/api/v2/games/dzpd_mini_1", 200,
                "{\"game_code\":\"dzpd_mini_1\",\"name\":\"Mini game\",\"enable_clipboard\":true}");
        AppStart.server.answer("POST", "/api/v2/users/@me/games-playing", 200,
                "{\"ticket\":\"t-1\",\"region\":\"local\",\"gateway_url\":\"" + gateway.url() + "\"}");
    }

    @AfterClass
    public static void stopServers() throws Exception {
        AppStart.stopServer();
        gateway.stop();
    }

    private static String nextCommand(String prefix) throws Exception {
        for (String sent; (sent = gateway.received.poll(5, TimeUnit.SECONDS)) != null; ) {
            String cmd = new JSONObject(sent).getJSONObject("data").optString("cmd");
            if (cmd.startsWith(prefix)) return cmd;
        }
        return null;
    }

    /** G14: with the game's clipboard on, text copied on the device goes to the game and the game's text lands on the device. */
    @Test
    public void clipboardGoesBothWays() throws Exception {
        Context app = AppStart.startHome().getApplicationContext();
        assertTrue(gateway.awaitConnection());
        AppStart.settle();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);

        clipboard.setPrimaryClip(ClipData.newPlainText("", "hello game"));
        AppStart.settle();
        assertEquals("29 hello+game", nextCommand("29 "));

        gateway.push("{\"id\":\"\",\"op\":\"input\",\"data\":{\"cmd\":\"21 from the game\"}}");
        Thread.sleep(300);
        AppStart.settle();
        assertEquals("from the game", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
