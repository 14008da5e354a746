/*
 * Routes to the full-screen web page, builds WebViewActivity from the recorded intent and inspects
 * its WebView through ShadowWebView. The page must carry a GamepadBridge under NCGGamepad and an
 * AsyncInvokeHandler under NCGBridge. Calling getLoginInfo with callback id 7 must, once the main
 * looper runs, evaluate invokeCallback with that id and a JSON string holding an empty uid.
 */
package com.netease.android.cloudgame.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.netease.android.cloudgame.plugin.link.WebViewActivity;
import com.netease.android.cloudgame.start.AppStart;
import com.netease.ncg.hex.AsyncInvokeHandler;
import com.netease.ncg.hex.GamepadBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {
    /** P11: the full-screen web page the app routes to carries the JS bridge; a page's getLoginInfo call is answered through invokeCallback. */
    @Test
    public void webPageAnswersBridgeCalls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStart.initRouter(app);
        ARouter.getInstance().build("/libgaming/WebViewFullScreenActivity").withString("Url", "http://127.0.0.1:1/web/").navigation(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        ShadowWebView web = shadowOf(page.viewBinding.webview);
        assertTrue(web.getJavascriptInterface("NCGGamepad") instanceof GamepadBridge);

        ((AsyncInvokeHandler) web.getJavascriptInterface("NCGBridge")).invokeAsync("getLoginInfo", null, 7);
        // The answer is posted to the main looper, so it only appears after idle.
        shadowOf(Looper.getMainLooper()).idle();
        // The expected text is JSON inside a JavaScript string, hence the double escaping; the
        // page receives invokeCallback(7,"{\"uid\":\"\"}").
        assertEquals("invokeCallback(7,\"{\\\"uid\\\":\\\"\\\"}\")", web.getLastEvaluatedJavascript());
    }
}
