// Stand-in for the downloader core's service front (outside code): no download service runs here.
package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;

public class Downloader {
    private static final Downloader INSTANCE = new Downloader();

    public static Downloader getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isDownloadServiceForeground(int id) {
        return false;
    }
}
