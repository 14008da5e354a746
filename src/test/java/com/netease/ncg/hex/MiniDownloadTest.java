/*
 * Checks the game-package download against the local server that ServerRunning provides.
 * AppStart.server serves a fixed body, the listener records each event name in heard, and
 * AppStart.settle lets queued work run. The download must first finish, then report paused only
 * after pause, and after destroy no further request for the file may reach the server.
 */
package com.netease.ncg.hex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.android.cloudgame.start.AppStart;
import com.netease.android.cloudgame.start.ServerRunning;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class MiniDownloadTest extends ServerRunning {
    /** G18: the menu's game download tells its listeners it is paused only when it is paused, not when it connects. */
    @Test
    public void downloadIsPausedOnlyWhenPaused() throws Exception {
        AppStart.server.answer("GET", "/files/game.apk", 200, "game package");
        // CopyOnWriteArrayList, so callbacks on worker threads can add events while the test reads
        // the list.
        List<String> heard = new CopyOnWriteArrayList<>();
        DownloadBuilder.DownloadController2 download = new DownloadBuilder().createDownloader(false);
        download.addListener(new DownloadBuilder.DownloadListener() {
            public void onResumed() { heard.add("resumed"); }
            public void onFinished() { heard.add("finished"); }
            public void onInstalled() { heard.add("installed"); }
            public void onNotInstalled() { heard.add("not installed"); }
            public void onStart(MiniDownloadData info) { heard.add("start"); }
            public void onError(int code, String msg) { heard.add("error " + code); }
            public void onFullProgress(long cur, long total) { }
            public void onPaused(long cur, long total) { heard.add("paused"); }
        });
        download.start(RuntimeEnvironment.getApplication(),
                new MiniDownloadData("com.example.game", AppStart.server.baseUrl() + "/files/game.apk", ""), true, true);
        // Waits at most 20 settle rounds for the file to appear; the extra settle after the loop
        // lets the finishing callbacks run before the events are checked.
        for (int i = 0; i < 20 && !download.getFile().isFile(); i++) AppStart.settle();
        AppStart.settle();
        assertEquals("game package", new String(Files.readAllBytes(download.getFile().toPath()), "UTF-8"));
        // heard is passed as the message, so a failure shows the events that were recorded.
        assertTrue(heard.toString(), heard.contains("start") && !heard.contains("paused"));

        download.pause();
        assertTrue(heard.contains("paused"));

        // Once destroyed, the download is not fetched again.
        long fetched = gameFetches();
        download.destroy();
        for (int i = 0; i < 5; i++) {
            Thread.sleep(100);
            AppStart.settle();
        }
        assertEquals(fetched, gameFetches());
    }

    /**
     * Counts every recorded request for the package path, whatever its method.
     */
    private static long gameFetches() {
        return AppStart.server.received().stream().filter(r -> r.path.equals("/files/game.apk")).count();
    }
}
