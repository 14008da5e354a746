// Stand-in for the downloader's space-clearing restarts (outside code): counts restarts per URL.
package com.ss.android.downloadlib.addownload.optimize;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadOptimizationManager {
    private static final DownloadOptimizationManager INSTANCE = new DownloadOptimizationManager();
    private final Map<String, Integer> restarts = new ConcurrentHashMap<>();

    public static DownloadOptimizationManager getInstance() {
        return INSTANCE;
    }

    /**
     * Nothing in this stub adds to the map, so every URL gives 0, whereas the library counts the
     * restarts it actually makes.
     */
    public int getRestartTaskTimes(String url) {
        Integer times = url == null ? null : restarts.get(url);
        return times == null ? 0 : times;
    }
}
