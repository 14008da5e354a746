// Stand-in for the downloader's error monitor (outside code): logs what went wrong.
package com.ss.android.downloadlib.exception;

import android.util.Log;

public class TTDownloaderMonitor {
    private static final TTDownloaderMonitor INST = new TTDownloaderMonitor();

    public static TTDownloaderMonitor inst() {
        return INST;
    }

    private void record(String kind, String msg) {
        Log.w("TTDownloaderMonitor", kind + ": " + msg);
    }

    public void monitorDataError(String msg) {
        record("data", msg);
    }

    public void monitorDataError(boolean needThrow, String msg) {
        record("data", msg);
    }

    public void monitorPathError(String msg) {
        record("path", msg);
    }

    public void monitorException(Throwable t, String msg) {
        record("exception", msg + " " + t);
    }
}
