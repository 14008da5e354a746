package com.bytedance.sdk.open.aweme.utils;

import android.os.SystemClock;
import android.view.View;

public class NoDoubleClickUtils {
    private static final long MIN_INTERVAL_MS = 500;
    private static long lastClickTime;
    private static int lastViewId = View.NO_ID;

    /** True for a second click on the same view within half a second. */
    public static synchronized boolean isDoubleClick(View v) {
        long now = SystemClock.elapsedRealtime();
        int id = v == null ? View.NO_ID : v.getId();
        boolean doubled = id == lastViewId && now - lastClickTime < MIN_INTERVAL_MS;
        lastClickTime = now;
        lastViewId = id;
        return doubled;
    }
}
