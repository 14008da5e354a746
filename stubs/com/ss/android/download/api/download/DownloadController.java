// Stand-in for the downloader API (outside code): how a download behaves.
package com.ss.android.download.api.download;

public interface DownloadController {
    void setDownloadMode(int downloadMode);

    int getDownloadMode();

    boolean enableShowComplianceDialog();
}
