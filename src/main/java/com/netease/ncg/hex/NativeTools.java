/*
 * Static forwarders to the native-backed Tools class. The static initializer loads the native
 * tools library when the class is first initialized, which happens before any forwarder runs.
 */
package com.netease.ncg.hex;

import com.netease.android.cloudgame.Tools;

public final class NativeTools {
    public static void init(String str) {
        Tools.init(str);
    }

    public static String hash(Object str, String str2) {
        return Tools.hash(str, str2);
    }

    public static String encode(String str) {
        return Tools.encode(str);
    }

    public static String decode(String str) {
        return Tools.decode(str);
    }

    static {
        System.loadLibrary("tools");
    }
}
