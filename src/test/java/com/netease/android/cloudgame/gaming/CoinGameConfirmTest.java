/*
 * Two tests on coin-priced games. The first drives the launch from the home screen and checks that
 * no games-playing post is made until the confirm dialog's enter button is pressed. The second
 * builds a PC game record directly and shows GameConfirmDialog to check the free-window end and
 * the prices. It then shows GameOnlyCoinDialog, whose enter asks the server for the user's PC
 * record; with is_pc_vip false, a recharge dialog appears instead of the callback.
 */
package com.netease.android.cloudgame.gaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.google.gson.Gson;
import com.netease.android.cloudgame.activity.HomeActivity;
import com.netease.android.cloudgame.gaming.view.dialog.GameConfirmDialog;
import com.netease.android.cloudgame.gaming.view.dialog.GameOnlyCoinDialog;
import com.netease.android.cloudgame.start.AppStart;
import com.netease.ncg.hex.GameInfo2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class CoinGameConfirmTest extends Playing {
    /** G20: from the start, a coin-priced game's launch waits until the player confirms its price. */
    @Test
    public void coinPricedGameStartsOnceConfirmed() throws Exception {
        Playing.startServers("{\"user_id\":\"u1\",\"nickname\":\"n\",\"mobile_free_time\":3600}");
        AppStart.server.answer("GET", "/api/v2/games/dzpd_mini_1", 200,
                "{\"game_code\":\"dzpd_mini_1\",\"name\":\"Mini game\",\"coin_per_minute\":2}");
        AppStart.signIn();
        Playing.home = (HomeActivity) AppStart.startHome();
        // shownWith returns the dialog holding btn_enter_game; null here would mean the launch
        // went on without asking.
        Dialog confirm = Playing.shownWith(R.id.btn_enter_game);
        assertNotNull(confirm);
        // An empty games-playing list at this point shows that the dialog is holding the launch
        // back.
        assertTrue(AppStart.server.posted("/api/v2/users/@me/games-playing").isEmpty());

        confirm.findViewById(R.id.btn_enter_game).performClick();
        AppStart.settle();
        assertEquals(1, AppStart.server.posted("/api/v2/users/@me/games-playing").size());
    }

    /**
     * G20: a coin-priced PC game in its free window shows when the free time ends and the hourly price
     * after it; entering asks the server whether the player is a PC VIP, and without it the game is
     * refused and recharge offered.
     */
    @Test
    public void coinGameIsRefusedWithoutPcVip() throws Exception {
        Playing.startServers("{\"user_id\":\"u1\",\"mobile_free_time\":3600,\"is_pc_vip\":false}");
        Playing.play();
        // freeEnd is in seconds, one hour ahead; Date needs milliseconds, hence the * 1000 when
        // the expected text is formatted below.
        long freeEnd = System.currentTimeMillis() / 1000 + 3600;
        GameInfo2 game = new Gson().fromJson("{\"game_code\":\"pc1\",\"name\":\"PC game\",\"game_type\":\"pc\","
                + "\"coin_per_minute\":2,\"original_coin_per_minute\":3,\"free_time\":{\"start_time\":0,\"end_time\":"
                + freeEnd + "}}", GameInfo2.class);
        boolean[] confirmed = {false};
        GameConfirmDialog confirm = new GameConfirmDialog(Playing.home, game, () -> {
            confirmed[0] = true;
            return Unit.INSTANCE;
        });
        confirm.show();
        List<String> texts = AppStart.visibleTexts(confirm.getWindow().getDecorView());
        String end = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.US).format(new Date(freeEnd * 1000));
        assertTrue(texts.contains("Limited to " + end));
        // The expected numbers follow from the record: coin_per_minute 2 × 60 = 120 after the free
        // time, and original_coin_per_minute 3 × 60 = 180 per hour.
        assertTrue(texts.stream().anyMatch(t -> t.contains("Game coin consume after free 120")
                && t.contains("Game coin consume per hour 180")));
        confirm.findViewById(R.id.btn_enter_game).performClick();
        assertTrue(confirmed[0]);

        // A boxed Boolean starting at null tells "never called back" apart from a false answer.
        Boolean[] entered = {null};
        GameOnlyCoinDialog coinOnly = new GameOnlyCoinDialog(Playing.home, game, ok -> {
            entered[0] = ok;
            return Unit.INSTANCE;
        });
        coinOnly.show();
        coinOnly.findViewById(R.id.game_coin_only_btn_enter_game).performClick();
        AppStart.settle();
        // The enter tap must have queried /api/v2/users/@me with the query gametype=pc.
        assertTrue(AppStart.server.received().stream().anyMatch(r -> r.path.equals("/api/v2/users/@me")
                && "gametype=pc".equals(r.query)));
        // With is_pc_vip false the callback is not reached, so entered stays null.
        assertNull(entered[0]);
        // The latest dialog is the refusal shown after the check; its charge button is the
        // recharge offer.
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(refused.isShowing());
        assertNotNull(refused.findViewById(R.id.game_coin_only_disable_btn_charge));
    }
}
