package com.netease.sdk.notificationkit.utils;

import android.util.Log;

import com.netease.ntunisdk.base.SdkMgr;

/**
 * Debug log of the notification kit; on when the UniSDK prop "DEBUG_MODE" is "1".
 */
public class NotificationLogger {
    private static final String TAG = "NotificationKit";
    private static volatile boolean debug;

    public static void initDebug() {
        SdkMgr mgr = SdkMgr.peekInst();
        debug = mgr != null && "1".equals(mgr.getPropStr("DEBUG_MODE", "0"));
    }

    public static void d(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }
}
