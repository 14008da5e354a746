/*
 * Sets up two wake-up sources for a push service. One is an inexact repeating alarm every five
 * minutes that broadcasts to AlarmReceiver; the other is a periodic job every fifteen minutes that
 * needs any network. start stores the service's Listener in a volatile field, and stop clears it
 * and cancels both. wakeUp reconnects through the stored listener, or starts the service by class
 * name when none is stored.
 */
package com.netease.ncg.hex;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.netease.android.cloud.push.AlarmReceiver;
import com.netease.android.cloud.push.AwakePushJobService;

/**
 * Keeps the push connection up: a repeating alarm (AlarmReceiver) and a periodic job
 * (AwakePushJobService) wake the service, which reconnects from its current params.
 */
public final class PushKeepAlive {

    public interface Listener {
        Bundle buildParams();

        void connectFromBundle(Bundle params);
    }

    static final long ALARM_INTERVAL_MS = 5 * 60 * 1000L;
    /**
     * Fifteen minutes is the shortest period JobScheduler accepts for a periodic job.
     */
    static final long JOB_INTERVAL_MS = 15 * 60 * 1000L;
    static final int JOB_ID = 0x7075;

    private static volatile Listener listener;

    private PushKeepAlive() {
    }

    private static PendingIntent alarmIntent(Context context) {
        // The same request code and intent yield a matching PendingIntent each time, which lets
        // stop cancel the alarm set by start. FLAG_IMMUTABLE is required when targeting API 31 or
        // higher.
        return PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void start(Service service, Listener serviceListener) {
        listener = serviceListener;
        AlarmManager alarmManager = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
        // The alarm wakes the device; the first one fires one interval from now.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + ALARM_INTERVAL_MS, ALARM_INTERVAL_MS, alarmIntent(service));
        JobScheduler jobScheduler = (JobScheduler) service.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(new JobInfo.Builder(JOB_ID, new ComponentName(service, AwakePushJobService.class))
                .setPeriodic(JOB_INTERVAL_MS)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .build());
    }

    public static void stop(Service service) {
        listener = null;
        ((AlarmManager) service.getSystemService(Context.ALARM_SERVICE)).cancel(alarmIntent(service));
        ((JobScheduler) service.getSystemService(Context.JOB_SCHEDULER_SERVICE)).cancel(JOB_ID);
    }

    /**
     * Reconnects through the running service, or starts the service when none runs. The work is done
     * before returning, so a job needs no more time: false.
     */
    public static boolean wakeUp(Context context) {
        // Read once into a local, so a concurrent stop cannot null it between the check and the
        // call.
        Listener serviceListener = listener;
        if (serviceListener != null) {
            serviceListener.connectFromBundle(serviceListener.buildParams());
        } else {
            try {
                // startService can throw when the app may not start a service from the background,
                // so the failure is only logged.
                context.startService(new Intent().setClassName(context, "com.netease.android.cloud.push.PushService"));
            } catch (RuntimeException e) {
                XLogHelper.warn("PushKeepAlive", "start push service failed", e.toString());
            }
        }
        return false;
    }
}
