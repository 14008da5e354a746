// Stand-in for the ByteDance utility logger: logcat plus registered log writers, filtered by level.
package com.bytedance.common.utility;

import android.util.Log;

import java.util.concurrent.CopyOnWriteArrayList;

public class Logger {

    public abstract static class ILogWritter {
        public abstract void logV(String tag, String msg);

        public abstract void logV(String tag, String msg, Throwable t);

        public abstract void logD(String tag, String msg);

        public abstract void logD(String tag, String msg, Throwable t);

        public abstract void logI(String tag, String msg);

        public abstract void logI(String tag, String msg, Throwable t);

        public abstract void logW(String tag, String msg);

        public abstract void logW(String tag, String msg, Throwable t);

        public abstract void logE(String tag, String msg);

        public abstract void logE(String tag, String msg, Throwable t);

        public abstract void logK(String tag, String msg);
    }

    private static final CopyOnWriteArrayList<ILogWritter> sWriters = new CopyOnWriteArrayList<>();
    private static int sLevel = Log.VERBOSE;

    public static void registerLogHandler(ILogWritter writer) {
        if (writer != null) {
            sWriters.add(writer);
        }
    }

    public static void setLogLevel(int level) {
        sLevel = level;
    }

    private static boolean on(int level) {
        return level >= sLevel;
    }

    public static void v(String tag, String msg) {
        v(tag, msg, null);
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (!on(Log.VERBOSE)) return;
        Log.v(tag, String.valueOf(msg), tr);
        for (ILogWritter w : sWriters) w.logV(tag, msg, tr);
    }

    public static void d(String tag, String msg) {
        d(tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (!on(Log.DEBUG)) return;
        Log.d(tag, String.valueOf(msg), tr);
        for (ILogWritter w : sWriters) w.logD(tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        i(tag, msg, null);
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (!on(Log.INFO)) return;
        Log.i(tag, String.valueOf(msg), tr);
        for (ILogWritter w : sWriters) w.logI(tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        w(tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (!on(Log.WARN)) return;
        Log.w(tag, String.valueOf(msg), tr);
        for (ILogWritter w : sWriters) w.logW(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (!on(Log.ERROR)) return;
        Log.e(tag, String.valueOf(msg), tr);
        for (ILogWritter w : sWriters) w.logE(tag, msg, tr);
    }

    /** Key log: always written. */
    public static void k(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        for (ILogWritter w : sWriters) w.logK(tag, msg);
    }
}
