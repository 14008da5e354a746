package com.netease.android.cloudgame.start;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/** For a test class whose home stays on the launch screen: the server stand-in runs and knows no game to launch. */
public abstract class HomeWithoutGame {
    @BeforeClass
    public static void startServer() throws Exception {
        AppStart.startServer();
        AppStart.server.answer("GET", "/api/v2/games/dzpd_mini_1", 404, "{}");
    }

    @AfterClass
    public static void stopServer() {
        AppStart.stopServer();
    }
}
