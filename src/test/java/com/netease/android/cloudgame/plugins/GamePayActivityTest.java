/*
 * Robolectric test of GamePayActivity.startPay on a plain Application. startPay is called from a
 * host activity with a referer, a pay URL and a callback. The test catches the started intent and
 * builds the pay activity from it. It then checks the URL and Referer header the WebView loaded
 * with. Finally it drives the activity through pause, stop and destroy to see the callback run.
 */
package com.netease.android.cloudgame.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.netease.android.cloudgame.gaming.GamePayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

/** P2, web pay: the H5 pay page opens with its Referer, and closing it asks the caller to query the order. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GamePayActivityTest {
    @Test
    public void payPageLoadsWithRefererAndConfirmsOnClose() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger confirmed = new AtomicInteger();
        // The incrementAndGet reference counts how often the pay page asks the caller to query the
        // order.
        GamePayActivity.startPay(host, "http://127.0.0.1:1/web", "http://127.0.0.1:1/pay?order=o1",
                confirmed::incrementAndGet);

        // startPay only starts the activity, so the test builds the pay page itself from the
        // recorded intent.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(GamePayActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<GamePayActivity> page = Robolectric.buildActivity(GamePayActivity.class, started).setup();
        WebView web = findWebView(page.get());
        // The WebView shadow records the URL and extra headers of the last load without any
        // network access.
        assertEquals("http://127.0.0.1:1/pay?order=o1", shadowOf(web).getLastLoadedUrl());
        assertEquals("http://127.0.0.1:1/web", shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));
        // The callback has not run while the page is still open.
        assertEquals(0, confirmed.get());

        page.pause().stop().destroy();
        // Closing the page runs the callback exactly once.
        assertEquals(1, confirmed.get());
    }

    /**
     * Expects the WebView to be the first child of the content view; any other layout fails the
     * assertion before the cast.
     */
    private static WebView findWebView(Activity activity) {
        android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof WebView);
        return (WebView) content.getChildAt(0);
    }
}
