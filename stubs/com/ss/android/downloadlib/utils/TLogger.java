// Stand-in for the downloader's debug log (outside code).
package com.ss.android.downloadlib.utils;

import android.util.Log;

public class TLogger {
    public static void d(String msg) {
        Log.d("TTDownloader", msg);
    }
}
