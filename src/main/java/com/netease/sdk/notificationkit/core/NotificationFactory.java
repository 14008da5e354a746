/*
 * Builds the download progress notification and bundles its builder, the first built Notification
 * and the NotificationManager into a NotificationProxy for later updates. createNotification picks
 * the API 26 path, which registers a notification channel and binds the builder to it, or the
 * older path without channels. Both paths otherwise set the same title, a zero-of-100 progress
 * bar, the ongoing flag and the tap intent. The builder is returned still mutable, and
 * NotificationTask keeps changing and re-posting it.
 */
package com.netease.sdk.notificationkit.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.netease.sdk.notificationkit.common.Constant;
import com.netease.sdk.notificationkit.utils.NotificationLogger;

public class NotificationFactory {

    public static NotificationProxy createNotification(Context context) {
        NotificationLogger.d("开始创建下载通知栏");
        NotificationProxy proxy;
        // Notification channels exist only from API 26, where the builder must be given a channel
        // id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            proxy = getNotificationOnAndroidO(context);
        } else {
            proxy = getNotificationOnAndroidJ(context);
        }
        NotificationLogger.d("创建下载通知栏成功");
        return proxy;
    }

    private static NotificationProxy getNotificationOnAndroidO(Context context) {
        // 跳转到主界面
        final Intent notificationIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Starts from the package's launch intent but retargets it to the class of the supplied
        // context, so a tap opens that component. CLEAR_TOP with SINGLE_TOP reuses an instance
        // already on top instead of stacking a new one.
        notificationIntent.setClass(context, context.getClass());
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Constant.NOTIFY_ID is the request code; with FLAG_UPDATE_CURRENT a repeated call reuses
        // the same PendingIntent and replaces its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, Constant.NOTIFY_ID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationProxy proxy = new NotificationProxy();
        // getIdentifier returns 0 when the app ships no drawable named notificationkit, which
        // selects the app-icon branch below.
        int notification_icon = context.getResources().getIdentifier("notificationkit", "drawable", context.getPackageName());
        NotificationChannel channel = new NotificationChannel(Constant.NOTIFICATION_ID, Constant.NOTIFICATION_NAME, NotificationManager.IMPORTANCE_DEFAULT);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists performs no operation, so repeated
        // registrations keep a single channel.
        notificationManager.createNotificationChannel(channel);
        Notification.Builder mBuilder = new Notification.Builder(context, Constant.NOTIFICATION_ID);
        // setOnlyAlertOnce and setDefaults(0) keep the frequent progress re-posts silent after the
        // first alert; setOngoing keeps the user from swiping the notification away.
        Notification notification = notification_icon != 0 ? mBuilder.setContentTitle("正在准备资源中...")
                .setContentText("")
                .setSmallIcon(notification_icon)
                .setOngoing(true)
                .setContentIntent(pendingIntent)
                .setOnlyAlertOnce(true)
                .setProgress(100, 0, false)
                .setDefaults(0)
                .build() : mBuilder.setContentTitle("正在准备资源中...")
                .setContentText("")
                .setSmallIcon(context.getApplicationInfo().icon)
                .setOngoing(true)
                .setContentIntent(pendingIntent)
                .setOnlyAlertOnce(true)
                .setProgress(100, 0, false)
                .setDefaults(0)
                .build();
        // 返回代理对象
        proxy.builder = mBuilder;
        // Callers update and rebuild the builder, not this built notification.
        proxy.notification = notification;
        proxy.notificationManager = notificationManager;
        return proxy;
    }

    private static NotificationProxy getNotificationOnAndroidJ(Context context) {
        // 跳转到主界面
        final Intent notificationIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        notificationIntent.setClass(context, context.getClass());
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, Constant.NOTIFY_ID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationProxy proxy = new NotificationProxy();
        int notification_icon = context.getResources().getIdentifier("notificationkit", "drawable", context.getPackageName());
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Below API 26 the builder takes no channel; apart from that, this path mirrors the API 26
        // one.
        Notification.Builder mBuilder = new Notification.Builder(context);
        Notification notification = notification_icon != 0 ? mBuilder.setContentTitle("正在准备资源中...")
                .setContentText("")
                .setSmallIcon(notification_icon)
                .setOngoing(true)
                .setContentIntent(pendingIntent)
                .setOnlyAlertOnce(true)
                .setProgress(100, 0, false)
                .setDefaults(0)
                .build() : mBuilder.setContentTitle("正在准备资源中...")
                .setContentText("")
                .setSmallIcon(context.getApplicationInfo().icon)
                .setOngoing(true)
                .setContentIntent(pendingIntent)
                .setOnlyAlertOnce(true)
                .setProgress(100, 0, false)
                .setDefaults(0)
                .build();
        // 返回代理对象
        proxy.builder = mBuilder;
        proxy.notification = notification;
        proxy.notificationManager = notificationManager;
        return proxy;
    }

}
