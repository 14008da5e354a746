// Stand-in for the downloader's in-page helpers (outside code).
package com.ss.android.downloadlib.addownload;

import com.ss.android.downloadlib.exception.TTDownloaderMonitor;

public class DownloadInsideHelper {
    public static void processWhenWebUrlNull() {
        TTDownloaderMonitor.inst().monitorDataError("web url is null");
    }
}
