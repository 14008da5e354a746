// Stand-in for the downloader core's log (outside code).
package com.ss.android.socialbase.downloader.logger;

import android.util.Log;

public class Logger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
