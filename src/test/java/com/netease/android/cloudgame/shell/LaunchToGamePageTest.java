package com.netease.android.cloudgame.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.android.cloudgame.activity.HomeActivity;
import com.netease.android.cloudgame.start.AppStart;
import com.netease.android.cloudgame.start.ServerRunning;
import com.netease.ncg.hex.MobileFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchToGamePageTest extends ServerRunning {
    /** M1 then S5: the launch screen signs in, asks for the game and a ticket, and the home shows the game page. */
    @Test
    public void launchScreenOpensTheGamePage() {
        HomeActivity home = (HomeActivity) AppStart.startHome();
        assertTrue(String.valueOf(home.getVisibleFragment()), home.getVisibleFragment() instanceof MobileFragment);
        assertEquals(1, AppStart.server.posted("/api/v2/users/@me/games-playing").size());
    }
}
