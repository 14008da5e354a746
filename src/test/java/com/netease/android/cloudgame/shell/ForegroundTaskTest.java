/*
 * Drives HomeActivity's lifecycle with an ActivityController to check
 * ForegroundTaskManager.runOrAddTask. A task runs at once while the activity is resumed, is held
 * while the activity is stopped, and runs once it resumes. A counter traces this: 1 after the
 * first call, still 1 after the call made in the background, and 2 after resume.
 */
package com.netease.android.cloudgame.shell;

import static org.junit.Assert.assertEquals;

import com.netease.android.cloudgame.activity.HomeActivity;
import com.netease.android.cloudgame.lifecycle.ForegroundTaskManager;
import com.netease.android.cloudgame.start.AppStart;
import com.netease.android.cloudgame.start.HomeWithoutGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ForegroundTaskTest extends HomeWithoutGame {
    /** S16: a task runs at once in the foreground; in the background it waits until the app comes back. */
    @Test
    public void backgroundTaskWaitsForTheForeground() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Settled first so start-up work is finished before tasks are counted.
        AppStart.settle();
        AtomicInteger runs = new AtomicInteger();
        ForegroundTaskManager.runOrAddTask(runs::incrementAndGet);
        assertEquals(1, runs.get());

        // pause then stop puts the only activity in the background. The count staying at 1 after
        // settling shows the task was held rather than run.
        home.pause().stop();
        ForegroundTaskManager.runOrAddTask(runs::incrementAndGet);
        AppStart.settle();
        assertEquals(1, runs.get());

        // A stopped activity comes back through restart, start and resume in that order.
        home.restart().start().resume();
        AppStart.settle();
        assertEquals(2, runs.get());
    }
}
