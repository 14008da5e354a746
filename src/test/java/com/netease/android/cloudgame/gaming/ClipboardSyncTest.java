/*
 * Checks clipboard sync in both directions for a game whose server record turns enable_clipboard
 * on: a clip set on the device reaches the game, and text the game sends ends up as the device's
 * primary clip.
 */
package com.netease.android.cloudgame.gaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.netease.android.cloudgame.start.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClipboardSyncTest extends Playing {
    /** G14: with the game's clipboard on, text copied on the device goes to the game and the game's text lands on the device. */
    @Test
    public void clipboardGoesBothWays() throws Exception {
        Playing.startServers("{\"user_id\":\"u1\"}");
        // The game's record is answered before sign-in and start, so the page loads it with
        // enable_clipboard already true.
        AppStart.server.answer("GET", "/api/v2/games/dzpd_mini_1", 200,
                "{\"game_code\":\"dzpd_mini_1\",\"name\":\"Mini game\",\"enable_clipboard\":true}");
        AppStart.signIn();
        Context app = AppStart.startHome().getApplicationContext();
        assertTrue(Playing.gateway.awaitConnection());
        // Settling after the gateway connects lets the page finish its setup before the clip
        // changes, so that change is seen.
        AppStart.settle();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);

        clipboard.setPrimaryClip(ClipData.newPlainText("", "hello game"));
        AppStart.settle();
        // The expected message has the space in "hello game" turned into '+'.
        assertEquals("29 hello+game", Playing.gameReceives("29 "));

        Playing.gameSends("21 from the game");
        assertEquals("from the game", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
