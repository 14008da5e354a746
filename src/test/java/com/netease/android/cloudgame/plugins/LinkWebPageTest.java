/*
 * Checks that navigating the router path /libgaming/WebViewFullScreenActivity with a Url extra
 * starts WebViewActivity. Once built from that intent, the page must load exactly that URL and
 * show a TITLE extra among its visible texts. App globals, the router and LinkRoutes are set up
 * inside the test, because the run uses a plain Application.
 */
package com.netease.android.cloudgame.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.netease.android.cloudgame.application.CGApp;
import com.netease.android.cloudgame.plugin.link.LinkRoutes;
import com.netease.android.cloudgame.plugin.link.WebViewActivity;
import com.netease.android.cloudgame.start.AppStart;
import com.netease.ncg.hex.ReporterHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** P9: the full-screen route others open lands on the link web page, which loads the URL it is given. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LinkWebPageTest {
    @Test
    public void fullScreenRouteLoadsUrl() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CGApp.application = app;
        CGApp.mainHandler = new Handler(Looper.getMainLooper());
        ReporterHolder.init(app);
        AppStart.initRouter(app);
        // Registers the link plugin's routes, so the full-screen path resolves to WebViewActivity.
        LinkRoutes.register();
        // The URL carries a fragment after #, so the assertion also checks that the URL is passed
        // on whole.
        String url = "http://127.0.0.1:1/web/index.html#/message/42";
        ARouter.getInstance().build("/libgaming/WebViewFullScreenActivity").withString("Url", url).navigation(app);

        // Navigation only records the start on the application; the intent is taken from there and
        // built by hand below.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        // TITLE is added after routing, so the page takes its title from the intent it is built
        // with.
        started.putExtra("TITLE", "Messages");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        assertEquals(url, shadowOf(page.viewBinding.webview).getLastLoadedUrl());
        // The page's title shows in its action bar.
        assertTrue(AppStart.visibleTexts(page.getWindow().getDecorView()).contains("Messages"));
    }
}
