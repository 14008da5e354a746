/*
 * Tests PushKeepAlive. start, given a service and a Listener, schedules an alarm and a job. While
 * the service runs, each wake-up from AlarmReceiver or AwakePushJobService calls connectFromBundle
 * with the bundle built by buildParams. stop cancels both the alarm and the job. In the second
 * test start is never called, and a wake-up starts PushService instead.
 */
package com.netease.android.cloud.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.netease.ncg.hex.PushKeepAlive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushKeepAliveTest {

    /**
     * buildParams puts UID u9 in the bundle and connectFromBundle records it, so each entry in
     * connects shows one full trip of the bundle.
     */
    static class Listener implements PushKeepAlive.Listener {
        final List<String> connects = new ArrayList<>();

        @Override
        public Bundle buildParams() {
            Bundle bundle = new Bundle();
            bundle.putString("UID", "u9");
            return bundle;
        }

        @Override
        public void connectFromBundle(Bundle params) {
            connects.add(params.getString("UID"));
        }
    }

    /** U5: the alarm and the job wake the running push service to reconnect; stopping cancels both. */
    @Test
    public void alarmAndJobWakeTheRunningService() {
        Application app = RuntimeEnvironment.getApplication();
        // Built through Robolectric so the service has a context and has run onCreate before start
        // uses it.
        Service service = Robolectric.buildService(AwakePushJobService.class).create().get();
        Listener listener = new Listener();
        PushKeepAlive.start(service, listener);
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        JobScheduler jobScheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertNotNull(shadowOf(alarmManager).getNextScheduledAlarm());
        // Exactly one pending job after start.
        assertEquals(1, jobScheduler.getAllPendingJobs().size());

        new AlarmReceiver().onReceive(app, new Intent());
        // Returning false means the job has no work left running after onStartJob.
        assertFalse(new AwakePushJobService().onStartJob(null));
        // Two reconnects: one from the alarm receiver and one from the job.
        assertEquals(2, listener.connects.size());
        assertEquals("u9", listener.connects.get(0));

        PushKeepAlive.stop(service);
        assertTrue(jobScheduler.getAllPendingJobs().isEmpty());
        // After stop, the alarm manager has no alarm left.
        assertEquals(null, shadowOf(alarmManager).getNextScheduledAlarm());
    }

    /** U5: with no push service running, a wake-up starts it. */
    @Test
    public void wakeUpStartsAStoppedService() {
        Application app = RuntimeEnvironment.getApplication();
        // This test calls no start first, so the receiver starts the service instead of asking it
        // to reconnect.
        new AlarmReceiver().onReceive(app, new Intent());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("com.netease.android.cloud.push.PushService", started.getComponent().getClassName());
    }
}
