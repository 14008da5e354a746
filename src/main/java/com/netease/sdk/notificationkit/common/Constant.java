/*
 * Shared constants: the status codes read from the listener's data, the speed modes, the channel
 * and request identifiers, a property key and the final-refresh delay.
 */
package com.netease.sdk.notificationkit.common;

public class Constant {

    /**
     * Values of the "code" field from NotificationListener.onReceiveData; NotificationTask shows
     * progress for START and finishes on STOP.
     */
    public static final int NOTIFICATION_INIT = -1;
    public static final int NOTIFICATION_START = 0;
    public static final int NOTIFICATION_STOP = 1;
    public static final String NOTIFICATION_PROGRESS_TITLE = "NOTIFICATION_PROGRESS_TITLE";

    public static final String NOTIFICATION_ID = "netease_download_notification_id";
    public static final String NOTIFICATION_NAME = "netease_download_notification_name";
    public static final int NOTIFY_ID = 163631;
    /**
     * Speed modes: average since the first START tick, or instantaneous per refresh interval.
     */
    public static final int SPEED_AVG = 1;
    public static final int SPEED_INSTANT = 2;

    /**
     * 延迟刷新时间
     */
    public static final long NOTIFICATION_FLUSH_TIME = 1500L;

}
