/*
 * Reads app facts from the PackageManager and falls back to a neutral value instead of throwing:
 * false for the test flag, and an empty string for name and version.
 */
package com.bytedance.ttgame.tob.common.host.framework.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AppInfoUtil {

    private static final String META_LOCAL_TEST = "gsdk_local_test";

    /**
     * A local test build carries the "gsdk_local_test" meta-data flag in its manifest.
     */
    public static boolean isLocalTest(Context context) {
        try {
            // Any failure, such as the package not being found, ends in false.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            // A missing meta-data bundle, or a missing or non-boolean key, also gives false.
            return meta != null && meta.getBoolean(META_LOCAL_TEST, false);
        } catch (Exception e) {
            return false;
        }
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        return label == null ? "" : label.toString();
    }

    public static String getAppVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A package without a versionName gives an empty string.
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
