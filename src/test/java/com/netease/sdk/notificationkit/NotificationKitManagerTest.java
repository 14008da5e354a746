/*
 * Checks that NotificationKitManager turns a registered state supplier into a progress
 * notification and, on unregister, into a final notification. Each test inits SdkMgr with the
 * SdkGl channel and registers a lambda that returns a JSONObject the test changes. waitFor polls
 * Robolectric's shadow NotificationManager until the notification whose id is the config name's
 * hashCode shows the expected title and text prefix.
 */
package com.netease.sdk.notificationkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.netease.ntunisdk.base.SdkMgr;
import com.netease.sdk.notificationkit.common.Constant;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationKitManagerTest {

    @After
    public void tearDown() {
        SdkMgr.destroyInst();
    }

    /**
     * Polls up to 100 times at 50 ms each, about 5 s; on timeout it returns whatever notification
     * is there, possibly null, so the caller's assertions report the mismatch.
     */
    private Notification waitFor(NotificationManager nm, int id, String title, String textPrefix) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Notification n = Shadows.shadowOf(nm).getNotification(id);
            // String.valueOf turns a missing text into "null", so startsWith never meets a null.
            if (n != null && title.equals(n.extras.getString(Notification.EXTRA_TITLE))
                    && String.valueOf(n.extras.getString(Notification.EXTRA_TEXT)).startsWith(textPrefix)) {
                return n;
            }
            Thread.sleep(50);
        }
        return Shadows.shadowOf(nm).getNotification(id);
    }

    /** D6: the timer polls the listener and shows progress, then the final state. */
    @Test
    public void pollsListenerAndShowsProgressThenFinalState() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SdkMgr.init(context, new JSONObject().put(SdkMgr.CHANNEL_CLASS, "com.netease.ntunisdk.SdkGl")
                .put(Constant.NOTIFICATION_PROGRESS_TITLE, "Loading pack"));
        // 50 of 200 bytes is the 25.0% prefix waited for below.
        final JSONObject state = new JSONObject().put("code", 0).put("size", 200).put("bytes", 50);
        NotificationConfig config = new NotificationConfig("pack", 50L, Constant.SPEED_AVG);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationKitManager.getInstance().initNotification(context);
        NotificationKitManager.getInstance().registerNotificationBarListener(config, () -> state);
        Notification progress = waitFor(nm, "pack".hashCode(), "Loading pack", "25.0%-");
        assertNotNull(progress);
        assertTrue(progress.extras.getString(Notification.EXTRA_TEXT).startsWith("25.0%-"));
        // the title prop applies to one registration only
        assertEquals("", SdkMgr.getInst().getPropStr(Constant.NOTIFICATION_PROGRESS_TITLE));

        // Code 1 with bytes equal to size, 200 of 200, is the finished state, shown as 100.0% with
        // the completed title after unregistering.
        state.put("code", 1).put("bytes", 200);
        NotificationKitManager.getInstance().unregisterNotificationBarListener(config);
        Notification done = waitFor(nm, "pack".hashCode(), "下载已完成", "100.0%-");
        assertTrue(done.extras.getString(Notification.EXTRA_TEXT).startsWith("100.0%-"));
    }

    /** D6: unregistering before any bytes arrived still posts the stopped state. */
    @Test
    public void unregisterBeforeAnyDataShowsStoppedState() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SdkMgr.init(context, new JSONObject().put(SdkMgr.CHANNEL_CLASS, "com.netease.ntunisdk.SdkGl"));
        // With size 0 there is no share of progress to compute, yet the stopped notification still
        // reads 0.0%.
        final JSONObject state = new JSONObject().put("code", 0).put("size", 0).put("bytes", 0);
        NotificationConfig config = new NotificationConfig("empty", 50L, Constant.SPEED_AVG);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationKitManager.getInstance().initNotification(context);
        NotificationKitManager.getInstance().registerNotificationBarListener(config, () -> state);
        // Unregisters with code still 0, which gives the stopped title instead of the completed
        // one from the first test.
        NotificationKitManager.getInstance().unregisterNotificationBarListener(config);
        Notification stopped = waitFor(nm, "empty".hashCode(), "下载已停止", "0.0%-");
        assertNotNull(stopped);
        assertEquals("下载已停止", stopped.extras.getString(Notification.EXTRA_TITLE));
    }
}
