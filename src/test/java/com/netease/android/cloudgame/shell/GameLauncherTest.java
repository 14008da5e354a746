/*
 * Exercises GameLauncher against a local CloudGameServer, without the app's own Application. setUp
 * initialises the reporter, starts the server, sets an account token, builds a bare activity and
 * adds a listener that records each status and the last non-null result. A successful launch is
 * caught by an event-bus subscriber that marks the event handled. A refused ticket must end in
 * FAIL with the server's code and message. tearDown removes the listener and stops the server,
 * because GameLauncher is one shared instance.
 */
package com.netease.android.cloudgame.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.netease.android.cloudgame.gaming.core.RuntimeRequest;
import com.netease.android.cloudgame.gaming.core.launcher.GameLauncher;
import com.netease.android.cloudgame.network.SimpleHttp;
import com.netease.android.cloudgame.stand.CloudGameServer;
import com.netease.ncg.hex.EventBusHolder2;
import com.netease.ncg.hex.LaunchExtra;
import com.netease.ncg.hex.ReporterHolder;
import com.netease.ncg.hex.StartGameEvent;
import com.netease.ncg.hex.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The plain Application keeps the app's own start-up, and its plugin registration, from running;
 * setUp prepares by hand what these tests use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameLauncherTest {
    /**
     * Keeps the posted event for the asserts and sets handled to true. The success test then
     * expects the launcher itself to start no activity.
     */
    public static class StartSubscriber {
        StartGameEvent event;

        @Subscribe("real start game")
        public void on(StartGameEvent event) {
            this.event = event;
            event.handled = true;
        }
    }

    private final List<GameLauncher.LauncherStatus> statuses = new ArrayList<>();
    private GameLauncher.LaunchResult result;
    /**
     * progress is ignored. result keeps only the last non-null value, so a later callback without
     * a result does not erase it.
     */
    private final GameLauncher.StatusListener listener = (status, progress, r) -> {
        statuses.add(status);
        if (r != null) result = r;
    };
    private CloudGameServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        ReporterHolder.init(RuntimeEnvironment.getApplication());
        server = new CloudGameServer().start();
        // A signed-in player's token, as the app sets it at sign-in.
        SimpleHttp.getInstance().setAccountToken("tk");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // getInstance returns the same launcher in every test, so this listener must be removed in
        // tearDown. Otherwise statuses from a later test would be added to this instance's list.
        GameLauncher.getInstance().addListener(listener);
    }

    @After
    public void tearDown() {
        GameLauncher.getInstance().removeListener(listener);
        server.stop();
    }

    /**
     * Polls every 20 ms for at most 5000 ms, idling the main looper each round so work posted to
     * the main thread can run. On timeout it returns without failing and leaves the following
     * asserts to report it.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** G2: a launch gets a ticket from the server and posts the game page as "real start game". */
    @Test
    public void launchPostsRealStartGame() throws Exception {
        StartSubscriber subscriber = new StartSubscriber();
        EventBusHolder2.bus.register(subscriber);
        LaunchExtra extra = new LaunchExtra();
        extra.pNumber = 3;
        // pNumber 3 must appear in the ticket request body as "p_number":3, checked below.
        GameLauncher.getInstance().start2(activity, "dzpd_mini_1", "r1", extra);
        // Checked right after start2 returns, before waitFor has idled the main looper even once.
        assertTrue(GameLauncher.getInstance().isLaunching());
        waitFor(() -> subscriber.event != null);
        // Unregistered before the asserts, so a failing check does not leave the subscriber on the
        // shared bus.
        EventBusHolder2.bus.unregister(subscriber);

        assertNotNull(subscriber.event);
        // The event's intent carries the RuntimeRequest with the server's ticket "t1" and the game
        // code passed to start2.
        RuntimeRequest request = (RuntimeRequest) subscriber.event.mIntent.getSerializableExtra("request");
        assertEquals("t1", request.getTicket());
        assertEquals("dzpd_mini_1", request.getGameCode());
        assertEquals(GameLauncher.MOBILE_ACTIVITY, subscriber.event.mIntent.getComponent().getClassName());
        assertTrue(server.posted("/api/v2/users/@me/games-playing").get(0).contains("\"p_number\":3"));
        // Only the final recorded status is checked; earlier entries in the list are not.
        assertEquals(GameLauncher.LauncherStatus.SUCCESS, statuses.get(statuses.size() - 1));
        // Handled by the subscriber: the launcher starts no activity itself.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** A refused ticket ends the launch in FAIL with the server's code, and no game page. */
    @Test
    public void refusedTicketFailsWithServerCode() throws Exception {
        // Overrides the ticket route with HTTP 400 and errcode 1208. The result must then carry
        // 1208 and "login expired", not the HTTP status.
        server.answer("POST", "/api/v2/users/@me/games-playing", 400, "{\"errcode\":1208,\"errmsg\":\"login expired\"}");
        GameLauncher.getInstance().start2(activity, "dzpd_mini_1", "r1", null);
        // Waits on result rather than status, because the listener sets result only when a
        // callback passes one.
        waitFor(() -> result != null);

        assertEquals(GameLauncher.LauncherStatus.FAIL, statuses.get(statuses.size() - 1));
        assertEquals(1208, result.code);
        assertEquals("login expired", result.message);
        assertTrue(!GameLauncher.getInstance().isLaunching());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
