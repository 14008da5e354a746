/*
 * Routes log calls through the static LogDelegate to a LogWriter in a temporary folder and checks
 * the files and counts it reports. release in tearDown clears the delegate, so the next test
 * starts from the default state again.
 */
package com.ralnevan.insight.log.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

public class LogDelegateTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        LogDelegate.release();
    }

    /** D11: lines are written through the delegate; the newest file is listed first. */
    @Test
    public void writesThroughDelegateAndListsNewestFileFirst() throws Exception {
        assertEquals("default log instance is null", LogDelegate.getLogPath());
        File dir = tmp.newFolder("logs");
        // With the limits 64 and 3, eight error lines end up in three listed files, the newest
        // named app_4.log.
        LogDelegate.setDelegate(new LogWriter(dir, "app", 64, 3));
        LogDelegate.setLevel(2);
        for (int i = 0; i < 8; i++) {
            LogDelegate.error("main", "line number " + i);
        }
        // Level 2 lets error through but drops debug, so the total stays at 8.
        LogDelegate.debug("main", "dropped by level");
        LogDelegate.flush();

        File[] files = LogDelegate.listFilesBetween(true, 0, Long.MAX_VALUE, 10);
        assertEquals(3, files.length);
        assertEquals("app_4.log", files[0].getName());
        assertEquals(8, LogDelegate.getTotal());
        String all = new String(Files.readAllBytes(files[0].toPath()), "UTF-8");
        assertTrue(all.contains("E [main] line number 7"));
        assertTrue(LogDelegate.getExtras().containsKey("log_dir"));
    }
}
