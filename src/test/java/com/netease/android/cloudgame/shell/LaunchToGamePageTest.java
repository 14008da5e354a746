package com.netease.android.cloudgame.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.netease.android.cloudgame.activity.HomeActivity;
import com.netease.android.cloudgame.mini.R;
import com.netease.android.cloudgame.stand.CloudGameServer.Received;
import com.netease.android.cloudgame.start.AppStart;
import com.netease.android.cloudgame.start.ServerRunning;
import com.netease.ncg.hex.MobileFragment;
import com.netease.ncg.hex.QuickFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchToGamePageTest extends ServerRunning {
    private static final String TICKET = "/api/v2/users/@me/games-playing";

    /**
     * M1 then S5: with no stored login the start's ticket request is refused (1208) and the launch screen shows its
     * sign-in; its button signs in, asks for the game and a ticket that carries the player's token, and the home shows
     * the game page.
     */
    @Test
    public void launchScreenSignsInThenOpensTheGamePage() {
        HomeActivity home = (HomeActivity) AppStart.startHome();
        assertTrue(home.getVisibleFragment() instanceof QuickFragment);
        assertEquals(View.VISIBLE, home.findViewById(R.id.mini_go_login_text).getVisibility());

        home.findViewById(R.id.mini_go_login).performClick();
        AppStart.settle();
        assertTrue(String.valueOf(home.getVisibleFragment()), home.getVisibleFragment() instanceof MobileFragment);
        List<List<String>> tokens = new ArrayList<>();
        for (Received r : AppStart.server.received()) {
            if (r.path.equals(TICKET)) tokens.add(r.headers.get("Authorization"));
        }
        assertEquals(2, tokens.size());
        assertNull(tokens.get(0));
        assertTrue(tokens.get(1).get(0).startsWith("Bearer "));
    }
}
