// Stand-in for the GodLike share SDK log switch.
package com.netease.godlikeshare;

import android.util.Log;

public class GLLogUtil {
    private static boolean debug;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    static void d(String msg) {
        if (debug) {
            Log.d("GLShare", msg);
        }
    }
}
