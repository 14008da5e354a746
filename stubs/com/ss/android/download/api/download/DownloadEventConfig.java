// Stand-in for the downloader API (outside code): event tags of a download.
package com.ss.android.download.api.download;

public interface DownloadEventConfig {
    void setRefer(String refer);

    String getRefer();

    String getClickButtonTag();
}
