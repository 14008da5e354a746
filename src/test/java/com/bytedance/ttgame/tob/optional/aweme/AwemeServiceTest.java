/*
 * Tests the authorize flow end to end under Robolectric. setUp wraps a plain activity in an
 * OpenSdkHost backed by a PassportStandIn and points the web page's static authHost at that
 * passport's base URL. tearDown puts the default host back and closes both. The first test follows
 * the intents: from authorize, to the web page, whose WebView client is handed a redirect carrying
 * a code, then to the entry activity that delivers the code to the callback. The second test turns
 * the remote function switch off and expects a refusal with nothing started.
 */
package com.bytedance.ttgame.tob.optional.aweme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bytedance.sdk.open.OpenSdkHost;
import com.bytedance.sdk.open.PassportStandIn;
import com.bytedance.sdk.open.douyin.ui.DouYinWebAuthorizeActivity;
import com.bytedance.ttgame.library.luffy.Luffy;
import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.common.host.framework.cache.CachedDataUtils;
import com.bytedance.ttgame.tob.optional.aweme.api.IAwemeService;
import com.bytedance.ttgame.tob.optional.aweme.api.responce.AuthResponse;
import com.bytedance.ttgame.tob.optional.aweme.impl.activity.DouYinEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import sdk.common.host.LuffyConfig;

/** B1, B2: the game's authorize runs the web page and the code comes back through the entry activity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AwemeServiceTest {
    private PassportStandIn passport;
    private OpenSdkHost host;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        passport = new PassportStandIn();
        activity = Robolectric.buildActivity(Activity.class).create().get();
        host = new OpenSdkHost(activity, passport);
        // authHost is static, so it stays changed for every later test in the process unless
        // tearDown resets it.
        DouYinWebAuthorizeActivity.authHost = passport.baseUrl();
    }

    @After
    public void tearDown() {
        // Restored before the host and passport close, so later tests see the default value again.
        DouYinWebAuthorizeActivity.authHost = "https://open.douyin.com";
        host.close();
        passport.close();
    }

    @Test
    public void authorizeDeliversTheCodeToTheCallback() {
        IAwemeService service = GBCommonSDK.getService(IAwemeService.class);
        List<AuthResponse> responses = new ArrayList<>();
        // A return of 0 means the flow went ahead; compare the 1 of the refused case. The callback
        // collects into responses so the number of deliveries can be checked.
        assertEquals(0, service.authorize(activity, "user_info", responses::add, "ck"));

        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(DouYinWebAuthorizeActivity.class.getName(), web.getComponent().getClassName());
        DouYinWebAuthorizeActivity page = Robolectric.buildActivity(DouYinWebAuthorizeActivity.class, web).create().get();
        // The cast expects the WebView to be the first child of the page's content view and fails
        // if anything else is placed there first.
        WebView view = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // True means the client took over the redirect instead of loading it; the code=abc in its
        // query is what must reach the callback.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
                DouYinWebAuthorizeActivity.REDIRECT_URI + "?code=abc&state=ww&scopes=user_info"));

        // Taking over the redirect makes the page start the entry activity, whose intent is read
        // here.
        Intent answer = shadowOf(page).getNextStartedActivity();
        assertEquals(DouYinEntryActivity.class.getName(), answer.getComponent().getClassName());
        DouYinEntryActivity entry = Robolectric.buildActivity(DouYinEntryActivity.class, answer).create().get();
        // The entry activity hands the response on and finishes itself during create.
        assertTrue(entry.isFinishing());
        // Exactly one response, so the code is not delivered twice.
        assertEquals(1, responses.size());
        assertTrue(responses.get(0).isSuccess());
        assertEquals("abc", responses.get(0).authCode);
    }

    @Test
    public void authorizeIsRefusedWhenTheSwitchIsOff() {
        // Luffy is initialised before the remote config repo is written.
        CachedDataUtils.initLuffy(RuntimeEnvironment.getApplication());
        // Writes a component_function_switch JSON object with the auth flag set false.
        Luffy.Companion.getInstance().putString(LuffyConfig.REMOTE_CONFIG_REPO, "component_function_switch", "{\"douyin_auth\":false}");
        try {
            List<AuthResponse> responses = new ArrayList<>();
            // A return of 1 is the refusal: no activity is started and the callback is never
            // called.
            assertEquals(1, GBCommonSDK.getService(IAwemeService.class).authorize(activity, "user_info", responses::add, "ck"));
            assertEquals(null, shadowOf(activity).getNextStartedActivity());
            assertTrue(responses.isEmpty());
        } finally {
            // Removed in finally so the switched-off value cannot reach the other test, even when
            // an assertion fails.
            Luffy.Companion.getInstance().remove(LuffyConfig.REMOTE_CONFIG_REPO, "component_function_switch");
        }
    }
}
