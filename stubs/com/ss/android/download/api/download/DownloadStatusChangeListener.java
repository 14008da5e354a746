// Stand-in for the downloader API (outside code): progress callbacks of a bound download.
package com.ss.android.download.api.download;

public interface DownloadStatusChangeListener {
    void onDownloadStart(DownloadModel model);
}
