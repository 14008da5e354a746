package com.netease.ncg.hex;

import java.io.File;

/**
 * One file to fetch: its address, where it goes, where to resume from and a speed limit in bytes per
 * second (Long.MAX_VALUE: none).
 */
public class DownloadTask {
    public final String url;
    public final String savePath;
    public long offset;
    public long maxSize = Long.MAX_VALUE;

    public DownloadTask(String url, String savePath) {
        this.url = url;
        this.savePath = savePath;
    }

    public DownloadTask(String url, String savePath, long maxSize) {
        this(url, savePath);
        this.maxSize = maxSize;
    }

    public DownloadTask(String url, String dir, String fileName, long offset) {
        this(url, new File(dir, fileName).getAbsolutePath());
        this.offset = offset;
    }
}
