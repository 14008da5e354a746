/*
 * Broadcast receiver that, on any intent it receives, holds a partial wake lock while calling
 * PushKeepAlive.wakeUp, then releases the lock. A failure to get the lock is logged and does not
 * stop the wake-up.
 */
package com.netease.android.cloud.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.netease.ncg.hex.XLogHelper;
import com.netease.ncg.hex.PushKeepAlive;

public class AlarmReceiver extends BroadcastReceiver {

    public static final String TAG = AlarmReceiver.class.getSimpleName();

    public AlarmReceiver() {
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        XLogHelper.debugTagged(TAG, "onReceive");
        PowerManager.WakeLock wakeLock = null;

        try {
            PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
            // The 34 ms timeout lets the lock lapse by itself even if release is never reached.
            wakeLock.acquire(34L);
        } catch (Throwable e) {
            XLogHelper.error(TAG, e, "fail to acquire wakelock");
        }

        PushKeepAlive.wakeUp(context);

        if (wakeLock != null) {
            try {
                wakeLock.release();
            } catch (Throwable ignored) {
            }
        }

    }
}
