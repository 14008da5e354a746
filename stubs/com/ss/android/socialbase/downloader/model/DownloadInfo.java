// Stand-in for the downloader's task record (outside code).
package com.ss.android.socialbase.downloader.model;

public class DownloadInfo {
    private final int id;
    private final String url;
    private final String extra;

    public DownloadInfo(int id, String url, String extra) {
        this.id = id;
        this.url = url;
        this.extra = extra;
    }

    public int getId() { return id; }
    public String getUrl() { return url; }
    public String getExtra() { return extra; }
}
