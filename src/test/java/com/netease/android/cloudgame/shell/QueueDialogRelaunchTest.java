/*
 * Checks that a new intent carrying a "ticket" extra, delivered to a HomeActivity that is already
 * set up, causes exactly one more GET of the game "dzpd_mini_1" on the test server. gameAsked
 * counts over the server's whole log, so the test compares against a count taken just before the
 * intent.
 */
package com.netease.android.cloudgame.shell;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.netease.android.cloudgame.activity.HomeActivity;
import com.netease.android.cloudgame.plugin.export.data.TicketResponse;
import com.netease.android.cloudgame.start.AppStart;
import com.netease.android.cloudgame.start.HomeWithoutGame;
import com.netease.android.cloudgame.stand.CloudGameServer.Received;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class QueueDialogRelaunchTest extends HomeWithoutGame {
    /**
     * Counts GETs whose path is exactly the game's path. The query, kept apart in Received, does
     * not affect the match.
     */
    private static int gameAsked() {
        int n = 0;
        for (Received r : AppStart.server.received()) {
            if ("GET".equals(r.method) && r.path.equals("/api/v2/games/dzpd_mini_1")) n++;
        }
        return n;
    }

    /** S9: the home re-launched with a "ticket" goes back to the game's queue, asking for the game again. */
    @Test
    public void relaunchWithTicketReturnsToTheQueue() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        AppStart.settle();
        // Start-up may already ask for the game, so the baseline is read after settling instead of
        // being assumed to be zero.
        int before = gameAsked();
        // newIntent hands the intent to the running activity's onNewIntent without recreating it;
        // an empty TicketResponse is enough to carry the extra.
        home.newIntent(new Intent().putExtra("ticket", new TicketResponse()));
        AppStart.settle();
        assertEquals(before + 1, gameAsked());
    }
}
