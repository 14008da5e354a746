/*
 * Starts the home with a 404 for the game lookup, so it stays on its launch screen, and posts two
 * top toasts on the event bus, one of them with Integer.MAX_VALUE as its duration. Both texts must
 * be visible; after ten seconds of main-looper time only the second may remain.
 */
package com.netease.android.cloudgame.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.netease.android.cloudgame.activity.HomeActivity;
import com.netease.android.cloudgame.start.AppStart;
import com.netease.android.cloudgame.start.HomeWithoutGame;
import com.netease.ncg.hex.DialogConfig;
import com.netease.ncg.hex.EventBusHolder2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TopToastTest extends HomeWithoutGame {
    /** S8: "mini top toast" shows its text on top; a plain toast goes after its time, an Int.MAX_VALUE one stays. */
    @Test
    public void topToastShowsAndOnlyTheEndlessOneStays() {
        HomeActivity home = (HomeActivity) AppStart.startHome();
        EventBusHolder2.instance.post(new DialogConfig("Passing note"));
        EventBusHolder2.instance.post(new DialogConfig("Staying note", Integer.MAX_VALUE));
        // settle idles the main looper twenty times with 50 ms sleeps, so both posted events are
        // handled before the screen's texts are read.
        AppStart.settle();
        assertTrue(AppStart.visibleTexts(home.getWindow().getDecorView()).contains("Passing note"));
        assertTrue(AppStart.visibleTexts(home.getWindow().getDecorView()).contains("Staying note"));

        // idleFor moves the main looper's clock ten seconds ahead and runs whatever fell due in
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // visibleTexts skips any view that is not VISIBLE, so this checks that the passing toast's
        // view is GONE itself, not just hidden under a parent.
        assertEquals(View.GONE, home.mAnimDisappearTopToastView.getVisibility());
        assertTrue(AppStart.visibleTexts(home.getWindow().getDecorView()).contains("Staying note"));
    }
}
