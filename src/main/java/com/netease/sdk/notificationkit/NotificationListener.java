package com.netease.sdk.notificationkit;

import org.json.JSONObject;

/**
 * Polled for the download state: "code" (-1 init, 0 downloading, 1 done), "size" and "bytes".
 */
public interface NotificationListener {
    JSONObject onReceiveData();
}
