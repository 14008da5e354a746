// Stand-in for the downloader's ROM detection (outside code): reads the build properties.
package com.ss.android.socialbase.appdownloader.util;

import android.os.Build;

public class RomUtils {
    public static String getOs() {
        return "android";
    }

    public static String getName() {
        return Build.MANUFACTURER;
    }

    public static String getVersion() {
        return Build.DISPLAY;
    }
}
