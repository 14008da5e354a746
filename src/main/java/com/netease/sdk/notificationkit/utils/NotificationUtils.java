/*
 * Static helpers for notification code: they read the app's launcher icon resource id from the
 * package manager, and turn byte counts, or bytes over a time span, into short strings with B, KB,
 * MB or GB units, using 1024 as the step. The speed methods first compute a bytes-per-second
 * figure and then format it through getTransformSize.
 */
package com.netease.sdk.notificationkit.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.text.DecimalFormat;

/**
 * 用于通知栏SDK里面的工具类
 */
public class NotificationUtils {
    /**
     * Looks up this app's own package info; if the lookup fails, the stack trace is printed and 0
     * is returned.
     */
    public static int getAppIconResId(Context context){
        int resId = 0;
        try {
            String pkgName = context.getPackageName();
            PackageManager localPackageManager = context.getPackageManager();
            PackageInfo info = localPackageManager.getPackageInfo(pkgName, 0);
            ApplicationInfo appInfo = info.applicationInfo;
            resId = appInfo.icon;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return resId;
    }

    /**
     * Divides by 1024 step by step with whole-number math; in the GB branch the MB count is scaled
     * by 100 before the last division to give two decimals, so 1536 MB becomes 150 and prints as
     * 1.50GB.
     */
    public static String getInternetTransformSize(long bs) {
        if (bs < 1024L) {
            return bs + "B";
        }

        bs /= 1024L;
        if (bs < 1024L) {
            return bs + "KB";
        }

        bs /= 1024L;
        if (bs < 1024L) {
            bs *= 100L;
            long low = bs % 100L;
            long high = bs / 100L;
            return "" + high + "." + low + "MB";
        }

        bs *= 100L;
        bs /= 1024L;
        long low = bs % 100L;
        long high = bs / 100L;
        return "" + high + "." + (low < 10L ? "0" : "") + low + "GB";
    }

    /**
     * 转化成合适大小的字节单位(B, KB, MB, GB)
     */
    public static String getTransformSize(long bytes) {
        // Keeps one decimal place, so 1536 bytes gives 1536 / 1024 = 1.5KB.
        DecimalFormat df = new DecimalFormat("0.0");
        // 转换单位
        if (bytes / (1024 * 1024 * 1024) >= 1) {
            // 1024^3（GB)单位
            return df.format((float) bytes / (1024 * 1024 * 1024)) + "GB";
        } else if (bytes / (1024 * 1024) >= 1) {
            // 1024^2（MB)单位
            return df.format((float) bytes / (1024 * 1024)) + "MB";
        } else if (bytes / 1024 >= 1) {
            // 1024^1（KB)单位
            return df.format((float) bytes / 1024) + "KB";
        } else {
            // 小于1K
            return bytes + "B";
        }
    }

    /**
     * 计算网速
     */
    public static String getInternetSpeed(long countBytes, long startTime) {
        // Elapsed time becomes seconds as a float; if no time has passed the quotient is infinite
        // or NaN, and the long cast turns that into Long.MAX_VALUE or 0.
        float nowBytesPerSecond = countBytes / ((System.currentTimeMillis() - startTime) / 1000.0F);
        return getTransformSize((long) nowBytesPerSecond);
    }

    public static String getInternetSpeed(long startBytes, long countBytes, long millisInFuture) {
        float nowBytesPerSecond = (countBytes - startBytes) / (millisInFuture / 1000.0F);
        return getTransformSize((long) nowBytesPerSecond);
    }
}
