/*
 * Starts NotifyActivity with a msg_id extra and listens on EventBusHolder2 for the
 * NotifyActivity.MessageHolder it posts. The test expects the id to arrive in the holder's
 * msgTitle and the activity to be finishing.
 */
package com.netease.android.cloud.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.netease.ncg.hex.EventBusHolder2;
import com.netease.ncg.hex.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotifyActivityTest {

    /**
     * Collects the msgTitle of each MessageHolder posted while it is registered.
     */
    public static class Holder {
        final List<String> ids = new ArrayList<>();

        @Subscribe("")
        public void on(NotifyActivity.MessageHolder holder) {
            ids.add(holder.msgTitle);
        }
    }

    /** U4: tapping a message notification hands its message id on and closes the forwarding screen. */
    @Test
    public void tapForwardsTheMessageId() {
        Application app = RuntimeEnvironment.getApplication();
        // Gives the app's package info a version name of 1.0.131 before ARouter.init runs.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.131";
        ARouter.init(app);
        Holder holder = new Holder();
        // Registered before the activity is built, so the post made while the activity starts is
        // caught.
        EventBusHolder2.bus.register(holder);
        Intent intent = new Intent(app, NotifyActivity.class).putExtra("msg_id", "42");
        // setup takes the activity through create, start and resume.
        ActivityController<NotifyActivity> controller = Robolectric.buildActivity(NotifyActivity.class, intent).setup();
        // Runs the main looper's queued work before the holder unregisters, so a post queued there
        // is still delivered.
        shadowOf(Looper.getMainLooper()).idle();
        EventBusHolder2.bus.unregister(holder);
        // get(0) throws if no holder arrived at all.
        assertEquals("42", holder.ids.get(0));
        assertTrue(controller.get().isFinishing());
    }
}
