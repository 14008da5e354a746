// Stand-in for the downloader's monitoring client (outside code): hands each event to the host's event logger under the tag "slardar".
package com.ss.android.downloadlib.utils;

import com.ss.android.downloadlib.addownload.GlobalInfo;

import org.json.JSONObject;

public class TTSlardarMonitor {
    private static final TTSlardarMonitor INSTANCE = new TTSlardarMonitor();

    public static TTSlardarMonitor getInstance() {
        return INSTANCE;
    }

    public void ttMonitorEvent(String eventName, JSONObject category, JSONObject metric, JSONObject extra) {
        JSONObject params = new JSONObject();
        ToolUtils.safePut(params, "category", category);
        ToolUtils.safePut(params, "metric", metric);
        ToolUtils.safePut(params, "extra", extra);
        GlobalInfo.getEventLogger().onEvent("slardar", eventName, params);
    }
}
