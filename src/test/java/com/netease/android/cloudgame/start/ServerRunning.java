package com.netease.android.cloudgame.start;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/** For a test class that runs the app against the server stand-in, started once for the class. */
public abstract class ServerRunning {
    @BeforeClass
    public static void startServer() throws Exception {
        AppStart.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppStart.stopServer();
    }
}
