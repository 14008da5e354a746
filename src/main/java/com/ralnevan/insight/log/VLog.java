/*
 * Writes one SDK's log lines to files. createInstance builds a VLog, prunes the log folder through
 * trim, and registers the instance by aid so getInstance can find it. Each level method goes
 * through the synchronized write. write filters by level, optionally echoes to logcat when the
 * static debug flag is set, creates the folder if needed, and appends a timestamped line to the
 * current file. It starts a new timestamp-named file when none is open or the current one has
 * reached perSize.
 */
package com.ralnevan.insight.log;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * File log of one SDK (by aid): lines at or above the config's level are appended to
 * "<aid>-<n>.log" in the log folder, a new file once perSize is reached; files older than the
 * kept days, then the oldest beyond maxDirSize, are deleted when an instance is made.
 */
public class VLog implements ILog {

    /**
     * One instance per aid; a second createInstance with the same aid replaces the registered one.
     */
    private static final Map<String, VLog> sInstances = new ConcurrentHashMap<>();
    private static volatile boolean sDebug;

    private final VLogConfig config;
    private final String aid;
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    private File current;

    private VLog(VLogConfig config, String aid) {
        this.config = config;
        this.aid = aid;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static ILog createInstance(VLogConfig config, String aid) {
        VLog log = new VLog(config, aid);
        log.trim();
        sInstances.put(aid, log);
        return log;
    }

    public static ILog getInstance(String aid) {
        return sInstances.get(aid);
    }

    @Override
    public void v(String tag, String msg) {
        write(Log.VERBOSE, "V", tag, msg);
    }

    @Override
    public void d(String tag, String msg) {
        write(Log.DEBUG, "D", tag, msg);
    }

    @Override
    public void i(String tag, String msg) {
        write(Log.INFO, "I", tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        write(Log.WARN, "W", tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        write(Log.ERROR, "E", tag, msg);
    }

    private synchronized void write(int level, String mark, String tag, String msg) {
        // Levels are android.util.Log constants (VERBOSE 2 up to ERROR 6); the default
        // config.level of 2 lets every level through.
        if (level < config.level) {
            return;
        }
        if (sDebug) {
            Log.println(level, tag, String.valueOf(msg));
        }
        File dir = config.logDir();
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // A new instance has no current file, so its first write always opens a fresh file instead
        // of appending to an older one.
        if (current == null || current.length() >= config.perSize) {
            current = new File(dir, aid + "-" + System.currentTimeMillis() + ".log");
        }
        try (FileWriter writer = new FileWriter(current, true)) {
            writer.write(format.format(new Date()) + " " + mark + "/" + tag + ": " + msg + "\n");
        } catch (IOException ignore) {
        }
    }

    private void trim() {
        // Matches every .log file in the folder, including those of other aids sharing it.
        File[] files = config.logDir().listFiles((d, name) -> name.endsWith(".log"));
        if (files == null) {
            return;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        // The 24L keeps the product in long arithmetic; 7 days gives 604,800,000 ms.
        long expiry = System.currentTimeMillis() - config.logFileExpDays * 24L * 3600 * 1000;
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        // Files are visited oldest first, so the oldest go first until the total fits. For
        // example, three 8 MB files under a 20 MB cap total 24 MB; the oldest is deleted, leaving
        // 16 MB, and the other two are kept.
        for (File f : files) {
            if (f.lastModified() < expiry || total > config.maxDirSize) {
                total -= f.length();
                f.delete();
            }
        }
    }
}
