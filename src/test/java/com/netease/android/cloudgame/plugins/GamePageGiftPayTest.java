/*
 * Robolectric tests of two game-page features on the shared AppStart server: the gift notice and
 * the in-game pay bridge. The class-level answer gives micro_user_notify a gift with an id,
 * content and key code. Signing in and opening the home brings up the gift dialog, whose action
 * button copies the code. The pay test attaches a HaiMaHandleBusiness bridge to the home with a
 * delegate that collects what is sent to the game. It feeds the bridge an encoded payAli request,
 * polls for a reply and decodes it.
 */
package com.netease.android.cloudgame.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import com.netease.android.cloudgame.start.AppStart;
import com.netease.android.cloudgame.start.ServerRunning;
import com.netease.haima.core.HaiMaEncrypt;
import com.netease.ncg.hex.GameBridgeDelegate;
import com.netease.ncg.hex.HaiMaHandleBusiness;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class GamePageGiftPayTest extends ServerRunning {
    @BeforeClass
    public static void answerGift() {
        AppStart.server.answer("GET", "/api/v2/micro_user_notify", 200, "{\"gift_pack_id\":\"g7\","
                + "\"gift_pack_content\":\"100 gems\",\"my_gift_key_code\":\"K-7\"}");
    }

    /** P5: a gift the server acquired for the player shows on the game page with its code; the action copies the code. */
    @Test
    public void acquiredGiftShowsAndCopiesItsCode() {
        AppStart.signIn();
        Activity home = AppStart.startHome();
        // The gift dialog is the latest one shown after the home opens.
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> texts = AppStart.visibleTexts(dialog.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("100 gems"));
        // The key code is shown with a "Code: " prefix.
        assertTrue(texts.toString(), texts.contains("Code: K-7"));

        dialog.findViewById(com.netease.android.cloudgame.plugin.gift.R.id.gaming_gift_action_btn).performClick();
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds only the bare code, without the prefix, and the click also dismisses
        // the dialog.
        assertEquals("K-7", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(!dialog.isShowing());
    }

    /** P3: the game's Alipay request goes to the Alipay SDK; billing answers unpaid, so the game is told it failed. */
    @Test
    public void inGameAlipayRequestIsAnsweredUnpaid() throws Exception {
        AppStart.signIn();
        Activity home = AppStart.startHome();
        // A thread-safe list, so a reply added from another thread is seen by the polling loop
        // below.
        List<String> toGame = new CopyOnWriteArrayList<>();
        HaiMaHandleBusiness bridge = new HaiMaHandleBusiness();
        bridge.attach(home, new GameBridgeDelegate() {
            // Every message the bridge sends toward the game lands here.
            @Override
            public void onMessage(String data) {
                toGame.add(data);
            }

            // Exiting the game plays no part in this test, so the callback does nothing.
            @Override
            public void onExitGame(boolean close, Runnable afterExitGame) {
            }
        });
        // The request's ncg_mid m1 is what the reply must echo back as reply_mid. Its data is
        // encoded with HaiMaEncrypt, as the bridge expects.
        bridge.onMessage(new JSONObject().put("ncg_type", 2).put("ncg_mid", "m1")
                .put("data", HaiMaEncrypt.encode("{\"m\":\"payAli\",\"order\":\"o-1\"}")).toString());
        // Waits up to 5 seconds, sleeping 20 ms and idling the main looper on each pass. If no
        // reply comes, get(0) below throws and fails the test.
        long end = System.currentTimeMillis() + 5000;
        while (toGame.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        JSONObject reply = new JSONObject(toGame.get(0));
        assertEquals("m1", reply.getString("reply_mid"));
        // The reply's data is decoded with the same HaiMaEncrypt scheme that encoded the request.
        JSONObject result = new JSONObject(HaiMaEncrypt.decode(reply.getString("data")));
        assertEquals(11, result.getInt("code"));
        assertTrue(result.getString("data").contains("4000"));
    }
}
