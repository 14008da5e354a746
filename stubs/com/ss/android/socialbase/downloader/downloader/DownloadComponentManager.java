// Stand-in for the downloader core's component hub: the host's context and download settings (as handed to GlobalInfo) and a CPU-task executor.
package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;

import com.ss.android.downloadlib.addownload.GlobalInfo;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadComponentManager {
    private static final ExecutorService sCpuExecutor = Executors.newSingleThreadExecutor();

    public static ExecutorService getCPUThreadExecutor() {
        return sCpuExecutor;
    }

    public static Context getAppContext() {
        return GlobalInfo.getContext();
    }

    public static JSONObject getDownloadSetting() {
        JSONObject settings = GlobalInfo.getDownloadSettings();
        return settings != null ? settings : new JSONObject();
    }
}
