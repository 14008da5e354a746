/*
 * Robolectric test that a launch whose games-playing answer reports queuing, with no ticket,
 * leaves the launcher in the queue. The stub answer is registered once for the class, before the
 * test signs in and opens the home. The test then reads the status of the launcher singleton and
 * which fragment the home shows.
 */
package com.netease.android.cloudgame.gaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.netease.android.cloudgame.activity.HomeActivity;
import com.netease.android.cloudgame.gaming.core.launcher.GameLauncher;
import com.netease.android.cloudgame.start.AppStart;
import com.netease.android.cloudgame.start.ServerRunning;
import com.netease.ncg.hex.MobileFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QueueWithoutTicketTest extends ServerRunning {
    @BeforeClass
    public static void answerQueue() {
        // The body carries queue_status and region but no ticket field, which is the case under
        // test.
        AppStart.server.answer("POST", "/api/v2/users/@me/games-playing", 200,
                "{\"queue_status\":\"queuing\",\"region\":\"local\"}");
    }

    /** G3: a ticket answer without a ticket puts the launch in the queue; no game page opens. */
    @Test
    public void answerWithoutTicketQueues() {
        AppStart.signIn();
        HomeActivity home = (HomeActivity) AppStart.startHome();
        // The cast assumes getInstance returns the default launcher; any other type fails the test
        // with a ClassCastException.
        GameLauncher.DefaultLauncher launcher = (GameLauncher.DefaultLauncher) GameLauncher.getInstance();
        assertEquals(GameLauncher.LauncherStatus.QUEUING, launcher.getStatus());
        assertFalse(home.getVisibleFragment() instanceof MobileFragment);
    }
}
