package com.ss.android.account.token;

import org.json.JSONObject;

/**
 * 统计数据入口
 */
public interface IMonitor {

    /**
     * Log duration of an event
     */
    void monitorDuration(String key, JSONObject category, JSONObject extra);
}
