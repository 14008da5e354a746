// Stand-in for the native thread-stack leak checker: no native code here, so it keeps its settings and reports nothing.
package com.bytedance.sysoptimizer;

import android.content.Context;

public class StackLeakChecker {

    public interface StackLeakListener {
        void onStackLeak(String threadName, String stack);
    }

    private static volatile StackLeakListener sListener;
    private static volatile boolean sEnabled;
    private static int sThreshold;
    private static long sInterval;

    public static void registerStackLeakListener(StackLeakListener listener) {
        sListener = listener;
    }

    public static void setInterval(int threshold, long interval) {
        sThreshold = threshold;
        sInterval = interval;
    }

    public static void enableChecker(Context context, String[] filterPackages) {
        sEnabled = true;
    }

    public static void disableChecker() {
        sEnabled = false;
    }

}
