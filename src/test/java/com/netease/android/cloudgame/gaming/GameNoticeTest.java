/*
 * Checks the notices the game page shows while a game runs: the reason after a gateway close, the
 * hang-up panel's limit against the server's left_time, the idle prompt after long inactivity, and
 * the mobile-data warning when the active network changes. Each test starts the stub servers with
 * USER, then calls play(). The results are read back as the text of views on Playing.home.
 */
package com.netease.android.cloudgame.gaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.android.cloudgame.gaming.view.notify.MobileHangUpHandler;
import com.netease.android.cloudgame.start.AppStart;
import com.netease.ncg.hex.EventBusHolder;
import com.netease.ncg.hex.GameRuntime;
import com.netease.ncg.hex.NetworkHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GameNoticeTest extends Playing {
    /**
     * A user with 3600 seconds of free mobile time, enough for play() to start the game.
     */
    private static final String USER = "{\"user_id\":\"u1\",\"mobile_free_time\":3600}";

    /**
     * Reads the current text of a TextView on the home activity by its id.
     */
    private static String text(int id) {
        return ((TextView) Playing.home.findViewById(id)).getText().toString();
    }

    /**
     * Pushes a close op with the given code through the gateway, then settles so the page handles
     * it before anything is asserted.
     */
    private static void gatewayCloses(int code) {
        Playing.gateway.push("{\"op\":\"close\",\"data\":{\"code\":" + code + "}}");
        AppStart.settle();
    }

    /** G9: the gateway's close reaches the notice centre, which tells the player why the game ended. */
    @Test
    public void closeReasonIsShown() throws Exception {
        Playing.startServers(USER);
        Playing.play();
        gatewayCloses(403);
        // Close code 403 is expected to show the timeout reason, and the game is then stopped.
        assertEquals("Quit reason timeout", text(R.id.gaming_view_notify_quit_message));
        assertEquals(GameRuntime.GameStatus.STOPPED, Playing.page.get().getGameStatus());
    }

    /** G11: hang-up minutes beyond the play time left are refused; within it they are sent. */
    @Test
    public void hangUpMinutesAreCheckedAgainstTimeLeft() throws Exception {
        Playing.startServers(USER);
        // left_time 600 seconds is 10 minutes, the ceiling that typed minutes are checked against.
        AppStart.server.answer("GET", "/api/v2/game-hang-up", 200, "{\"left_time\":600,\"game_hang_up_time\":30}");
        AppStart.server.answer("POST", "/api/v2/game-hang-up", 200, "{}");
        Playing.play();
        EventBusHolder.post(new MobileHangUpHandler.HangUpPanelEvent());
        AppStart.settle();
        EditText minutes = Playing.home.findViewById(R.id.gaming_hang_up_edittext);
        View start = Playing.home.findViewById(R.id.gaming_hang_up_start_btn);
        // 11 minutes is 660 seconds, above 600, so start is disabled and an error shows; 10
        // minutes is exactly 600, which is accepted.
        minutes.setText("11");
        assertFalse(start.isEnabled());
        assertFalse(text(R.id.gaming_hang_up_error_text).isEmpty());
        minutes.setText("10");
        assertTrue(start.isEnabled());
        start.performClick();
        AppStart.settle();
        // The posted body carries the accepted value in minutes, 10, as hang_up_time.
        assertTrue(AppStart.server.posted("/api/v2/game-hang-up").get(0).contains("\"hang_up_time\":10"));
    }

    /** G12: with no input for the idle time the player is asked; the idle close then says why. */
    @Test
    public void idlePlayerIsAskedThenQuit() throws Exception {
        Playing.startServers(USER);
        Playing.play();
        // Advancing the main looper 25 minutes with no input brings up the idle prompt, whose text
        // holds the count 4 followed by the minute unit string.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(25));
        AppStart.settle();
        assertEquals("Are you playing 4Time unit minute", text(R.id.tv_gaming_user_idle_tip));
        // The 4 minutes pass before the gateway closes with code 1002, which the page reports as
        // an idle quit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        gatewayCloses(1002);
        assertEquals("Idle quit game tip", text(R.id.gaming_view_notify_quit_message));
    }

    /** G19: when the game's connection moves to mobile data the player is asked whether to go on. */
    @Test
    public void mobileNetworkIsAnnounced() throws Exception {
        Playing.startServers(USER);
        // traffic_remind_switch "true" turns on the mobile-data reminder for this run.
        AppStart.server.answer("GET", "/api/v1/customize-settings/mini", 200, "{\"traffic_remind_switch\":\"true\"}");
        Playing.play();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi first, then mobile: each is added as a connected network, made active and reported
        // to the connection watcher, so the watcher sees a move from Wi-Fi to mobile data.
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
            // The network id is type + 10, which gives 11 for Wi-Fi and 10 for mobile, so the two
            // networks stay distinct.
            Network network = ShadowNetwork.newInstance(type + 10);
            shadowOf(cm).addNetwork(network, info);
            shadowOf(cm).setActiveNetworkInfo(info);
            NetworkHelper.INSTANCE.getConnectionWatcher().onAvailable(network);
        }
        AppStart.settle();
        assertTrue(AppStart.visibleTexts(Playing.home.getWindow().getDecorView()).contains("Current using mobile network"));
    }
}
