package com.netease.android.cloudgame.start;

import org.junit.BeforeClass;

/** For a test class whose home stays on the launch screen: the server stand-in runs and knows no game to launch. */
public abstract class HomeWithoutGame extends ServerRunning {
    @BeforeClass
    public static void answerNoGame() {
        AppStart.server.answer("GET", "/api/v2/games/dzpd_mini_1", 404, "{}");
    }
}
