package com.netease.android.cloudgame.gaming;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import androidx.fragment.app.FragmentManager;

import com.netease.android.cloud.push.PushServerStandIn;
import com.netease.android.cloudgame.activity.HomeActivity;
import com.netease.android.cloudgame.start.AppStart;
import com.netease.ncg.hex.EventBusHolder2;
import com.netease.ncg.hex.MobileFragment;
import com.netease.ncg.hex.StreamStats;

import org.json.JSONObject;
import org.junit.After;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

/**
 * A signed-in player's game from the start: the server stand-in, its gateway, and the stream's first frame; after each
 * test the page is finished, so that its handlers do not answer the next test's events, and the servers stop.
 */
public abstract class Playing {
    static PushServerStandIn gateway;
    static HomeActivity home;
    static MobileFragment page;

    /** Starts the servers; the server answers the player's account with user. */
    static void startServers(String user) throws Exception {
        gateway = PushServerStandIn.startServer();
        AppStart.startServer();
        AppStart.server.answer("POST", "/api/v2/users/@me/games-playing", 200,
                "{\"ticket\":\"t-1\",\"region\":\"local\",\"gateway_url\":\"" + gateway.url() + "\"}");
        AppStart.server.answer("GET", "/api/v2/users/@me", 200, user);
    }

    @After
    public void stopServers() throws Exception {
        if (gateway == null) return;
        // The home's pages go (the game page and the launch screen under it, which would start the game again) and
        // the home leaves the app's event bus, as its destroy does (destroying it would end the process); else it
        // would open a second game page for the next test's start.
        AppStart.stopServer();
        gateway.stop();
        gateway = null;
        if (home != null) {
            home.getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            EventBusHolder2.bus.unregister(home);
        }
        home = null;
    }

    /** Signs in, starts the app into the game and lets the stream deliver a frame with video. */
    static void play() throws Exception {
        AppStart.signIn();
        home = (HomeActivity) AppStart.startHome();
        page = (MobileFragment) home.getVisibleFragment();
        assertTrue(gateway.awaitConnection());
        AppStart.settle();
        StreamStats frame = new StreamStats();
        frame.valid = true;
        frame.fpsReceived = 30;
        page.getGameView().setLatestStats(frame);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppStart.settle();
    }

    /** The game sends the page an input line. */
    static void gameSends(String cmd) throws Exception {
        gateway.push(new JSONObject().put("op", "input").put("data", new JSONObject().put("cmd", cmd)).toString());
        AppStart.settle();
    }

    /** The next input line the game receives that starts with prefix, or null. */
    static String gameReceives(String prefix) throws Exception {
        for (String m; (m = gateway.received.poll(5, TimeUnit.SECONDS)) != null; ) {
            JSONObject data = new JSONObject(m).optJSONObject("data");
            String cmd = data == null ? "" : data.optString("cmd");
            if (cmd.startsWith(prefix)) return cmd;
        }
        return null;
    }

    /** The showing dialog that holds the view id, or null. */
    static Dialog shownWith(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) return d;
        }
        return null;
    }
}
