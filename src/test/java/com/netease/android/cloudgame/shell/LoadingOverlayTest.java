/*
 * Posts ShowLoadingEvent(true) and then ShowLoadingEvent(false) on EventBusHolder2 to a started
 * home, and checks that the loading view goes VISIBLE and then GONE. It settles after each post so
 * delivery has run before the view is read.
 */
package com.netease.android.cloudgame.shell;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.netease.android.cloudgame.activity.HomeActivity;
import com.netease.android.cloudgame.start.AppStart;
import com.netease.android.cloudgame.start.HomeWithoutGame;
import com.netease.ncg.hex.EventBusHolder2;
import com.netease.ncg.hex.ShowLoadingEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingOverlayTest extends HomeWithoutGame {
    /** S6: "mini show loading" shows the home's loading overlay, and hides it again. */
    @Test
    public void loadingEventShowsAndHidesTheOverlay() {
        HomeActivity home = (HomeActivity) AppStart.startHome();
        EventBusHolder2.instance.post(new ShowLoadingEvent(true));
        AppStart.settle();
        assertEquals(View.VISIBLE, home.mLoadingView.getVisibility());
        EventBusHolder2.instance.post(new ShowLoadingEvent(false));
        AppStart.settle();
        // GONE, not INVISIBLE, is expected, so the hidden overlay takes no layout space.
        assertEquals(View.GONE, home.mLoadingView.getVisibility());
    }
}
