/*
 * Finds the process name once and caches it in a static field. Android P and later ask Application
 * directly, while older versions scan the running processes for this pid.
 */
package com.bytedance.ttgame.tob.gradle.compliance;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

/**
 * Name of the current process, or null when it can't be found.
 */
public class ProcessUtils {

    private static String sProcessName;

    public static String getCurProcessName(Context context) {
        if (sProcessName != null) {
            return sProcessName;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            sProcessName = Application.getProcessName();
            return sProcessName;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager or process list skips the scan.
        if (am != null && am.getRunningAppProcesses() != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    sProcessName = info.processName;
                    break;
                }
            }
        }
        // Without a match the cache stays null, so the next call repeats the lookup.
        return sProcessName;
    }
}
