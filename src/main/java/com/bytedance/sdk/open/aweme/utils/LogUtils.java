/*
 * Sends debug, info and warning logs through android.util.Log. It prefixes every tag with
 * "OpenSdk-" and joins the varargs parts into one message.
 */
package com.bytedance.sdk.open.aweme.utils;

import android.util.Log;

/**
 * The SDK's log; several parts are joined with spaces, a Throwable gets its stack trace.
 */
public class LogUtils {
    private static final String PREFIX = "OpenSdk-";

    /**
     * For example, d("Auth", "code", 3) logs "code 3" under the tag "OpenSdk-Auth".
     */
    public static void d(String tag, Object... parts) {
        Log.d(PREFIX + tag, join(parts));
    }

    public static void i(String tag, Object... parts) {
        Log.i(PREFIX + tag, join(parts));
    }

    public static void w(String tag, Object... parts) {
        Log.w(PREFIX + tag, join(parts));
    }

    private static String join(Object[] parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (Object p : parts) {
                // The space test is on the built length, so an empty first part adds no space:
                // ("", "x") gives "x".
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                // String.valueOf turns a null part into "null". A Throwable becomes its full stack
                // trace text rather than its message.
                sb.append(p instanceof Throwable ? Log.getStackTraceString((Throwable) p) : String.valueOf(p));
            }
        }
        return sb.toString();
    }
}
