// Stand-in for the SDK monitor registry: one monitor per aid, with the config and report URLs it was given.
package com.bytedance.framwork.core.sdkmonitor;

import android.content.Context;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SDKMonitorUtils {
    private static final Map<String, SDKMonitor> sMonitors = new ConcurrentHashMap<>();
    private static final Map<String, List<String>> sConfigUrls = new ConcurrentHashMap<>();
    private static final Map<String, List<String>> sReportUrls = new ConcurrentHashMap<>();

    public static void setConfigUrl(String aid, List<String> urls) {
        sConfigUrls.put(aid, urls);
    }

    public static void setDefaultReportUrl(String aid, List<String> urls) {
        sReportUrls.put(aid, urls);
    }

    public static void initMonitor(Context context, String aid, JSONObject header, SDKMonitor.IGetExtendParams params) {
        getInstance(aid).header = header;
    }

    public static SDKMonitor getInstance(String aid) {
        return sMonitors.computeIfAbsent(aid, k -> new SDKMonitor());
    }
}
