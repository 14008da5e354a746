// Stand-in for the downloader's notification permission check (outside code).
package com.ss.android.socialbase.appdownloader.notification;

import androidx.core.app.NotificationManagerCompat;

import com.ss.android.downloadlib.addownload.GlobalInfo;

public class NotificationPermissionHelper {
    public static boolean isNotificationEnabled() {
        return GlobalInfo.getContext() != null
                && NotificationManagerCompat.from(GlobalInfo.getContext()).areNotificationsEnabled();
    }
}
