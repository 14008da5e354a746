package com.netease.sdk.notificationkit.core;

import android.app.Notification;
import android.app.NotificationManager;

/**
 * The builder, first notification and manager of one download notification.
 */
public class NotificationProxy {
    public Notification.Builder builder;
    public Notification notification;
    public NotificationManager notificationManager;
}
