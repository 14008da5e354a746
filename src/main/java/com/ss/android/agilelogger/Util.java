/*
 * Reports whether code runs on the main thread or in the main process. isMainProcess depends on
 * getProcessName, which uses Application.getProcessName on Android P and later; below P it calls
 * ActivityThread.currentProcessName by reflection, and reads /proc/self/cmdline only if that call
 * throws. Each public method first asks PatchProxy and returns its result instead when one is
 * given.
 */
package com.ss.android.agilelogger;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;

public class Util {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static boolean isMainThread() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
                "2b1a2f6c200c4002e12779559237b132");
        if (result != null) {
            return (Boolean) result.result;
        }

        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static boolean isMainProcess(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true,
                "acc6282c6a04a0978d42cf974811c589");
        if (result != null) {
            return (Boolean) result.result;
        }

        String processName = getProcessName();
        // Without a process name the main process cannot be confirmed, so the answer is false.
        if (processName == null) {
            return false;
        }

        // Secondary processes are named like pkg:remote, so any colon rules out the main process.
        if (processName.contains(":")) {
            return false;
        }

        if (processName.equals(context.getPackageName())) {
            return true;
        }

        // The manifest can give the main process a name other than the package, so the declared
        // name is checked last.
        ApplicationInfo info = context.getApplicationInfo();
        return processName.equals(info.processName);
    }

    public static String getProcessName() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
                "6f03663f84ddd7b8448a5d1ff75b783f");
        if (result != null) {
            return (String) result.result;
        }
        // On P and later the platform API answers directly, with no further fallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method method = activityThreadClass.getMethod("currentProcessName");
            method.setAccessible(true);
            // A null from the reflective call is returned as is; only an exception moves on to
            // /proc.
            return (String) method.invoke(null);
        } catch (Exception e) {
            // ignore
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/self/cmdline"));
            String processName = reader.readLine();
            if (TextUtils.isEmpty(processName)) {
                return null;
            }
            // trim() also strips the NUL padding cmdline ends with, since NUL sorts below space;
            // an empty name becomes null.
            processName = processName.trim();
            if (TextUtils.isEmpty(processName)) {
                return null;
            }
            return processName;
        } catch (Exception e) {
            return null;
        } finally {
            // Close failures are swallowed so they cannot replace the value already being
            // returned.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

}
