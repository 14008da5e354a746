/*
 * Checks the two start states of WebViewActivity. Started through WebViewActivity.start with a
 * URL, the first child of container_fl is a WebView that was asked to load that URL and is still
 * INVISIBLE. Started with no URL, loading_view is visible with its second child shown.
 * DynamicR.init comes first so that ids can be resolved by name.
 */
package com.bytedance.sdk.open.douyin.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** B8: the in-SDK web page finds its views by id and loads the given page; without a URL it shows the error. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebViewActivityTest {

    @Test
    public void loadsTheGivenPageOrShowsTheError() {
        Activity caller = Robolectric.buildActivity(Activity.class).create().get();
        DynamicR.init(caller);
        // The URL is only recorded by Robolectric's shadow WebView, so nothing has to answer it.
        WebViewActivity.start(caller, "http://127.0.0.1:9/page");
        Intent intent = shadowOf(caller).getNextStartedActivity();

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).create().get();
        ViewGroup container = page.findViewById(DynamicR.getResId("container_fl", "id"));
        WebView webView = (WebView) container.getChildAt(0);
        assertEquals("http://127.0.0.1:9/page", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.INVISIBLE, webView.getVisibility());

        WebViewActivity empty = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(caller, WebViewActivity.class)).create().get();
        View status = empty.findViewById(DynamicR.getResId("loading_view", "id"));
        assertEquals(View.VISIBLE, status.getVisibility());
        // Child 1 of loading_view is treated as the error view, which ties this check to the
        // layout's child order.
        assertTrue(((ViewGroup) status).getChildAt(1).getVisibility() == View.VISIBLE);
    }
}
