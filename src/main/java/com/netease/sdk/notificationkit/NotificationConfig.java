/*
 * Holds, without change after construction, a notification's listener name, refresh period and
 * speed display mode, which callers read back through the getters.
 */
package com.netease.sdk.notificationkit;

import com.netease.sdk.notificationkit.common.Constant;

/**
 * Which listener a notification follows, how often it is refreshed (ms) and how speed is shown.
 */
public class NotificationConfig {
    private final String listenerName;
    private final long freshInterval;
    private final int speedModel;

    public NotificationConfig(String listenerName, long freshInterval, int speedModel) {
        this.listenerName = listenerName;
        this.freshInterval = freshInterval;
        this.speedModel = speedModel;
    }

    public NotificationConfig(String listenerName) {
        // Defaults: refresh every 1000 ms (one second) and Constant.SPEED_AVG for the speed mode.
        this(listenerName, 1000L, Constant.SPEED_AVG);
    }

    public String getListenerName() {
        return listenerName;
    }

    public long getFreshInterval() {
        return freshInterval;
    }

    public int getSpeedModel() {
        return speedModel;
    }
}
