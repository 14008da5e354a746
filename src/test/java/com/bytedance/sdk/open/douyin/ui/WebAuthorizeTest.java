/*
 * Runs the web authorization path. DouYinOpenApi.authorize starts DouYinWebAuthorizeActivity,
 * whose WebView loads the connect URL under authHost. handleRedirect turns a redirect URI into an
 * answer intent for the caller's entry, and handleIntent decodes that intent into an
 * Authorization.Response. setUp points the static authHost at the passport's local base URL and
 * tearDown restores the default, because the field is shared process-wide. The second test covers
 * an intent with no extras, which is reported through onErrorIntent, and a request with no scope,
 * which is refused without starting anything.
 */
package com.bytedance.sdk.open.douyin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.bytedance.sdk.open.OpenSdkHost;
import com.bytedance.sdk.open.PassportStandIn;
import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** B3: with no Douyin app installed, authorize goes to the web page; its answer comes back through handleIntent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebAuthorizeTest {
    private PassportStandIn passport;
    private OpenSdkHost host;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        passport = new PassportStandIn();
        activity = Robolectric.buildActivity(Activity.class).create().get();
        host = new OpenSdkHost(activity, passport);
        DouYinWebAuthorizeActivity.authHost = passport.baseUrl();
    }

    @After
    public void tearDown() {
        // Restoring the default keeps later tests from loading pages from a server that has
        // already been closed.
        DouYinWebAuthorizeActivity.authHost = "https://open.douyin.com";
        host.close();
        passport.close();
    }

    @Test
    public void authorizeRunsTheWebPageAndTheCodeComesBack() {
        DouYinOpenApi api = DouYinOpenApiFactory.create(activity);
        Authorization.Request req = new Authorization.Request();
        req.scope = "user_info";
        req.state = "ww";
        req.callerLocalEntry = "com.example.Entry";
        assertTrue(api.authorize(req));

        // authorize starts the web page from the calling activity, and the started component must
        // be DouYinWebAuthorizeActivity.
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(DouYinWebAuthorizeActivity.class.getName(), web.getComponent().getClassName());
        DouYinWebAuthorizeActivity page = Robolectric.buildActivity(DouYinWebAuthorizeActivity.class, web).create().get();
        android.view.ViewGroup content = page.findViewById(android.R.id.content);
        // The WebView is the first child of the content view; Robolectric's shadow records the
        // last URL it was asked to load.
        String loaded = shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
        // The URL must begin with the connect path on the passport base, with client_key=ck first;
        // the message argument prints the actual URL if the check fails.
        assertTrue(loaded, loaded.startsWith(passport.baseUrl() + "/platform/oauth/connect/?client_key=ck"));

        // The redirect URI is fed to handleRedirect directly, without the WebView; its code, state
        // and scopes parameters become the response.
        assertTrue(page.handleRedirect(DouYinWebAuthorizeActivity.REDIRECT_URI + "?code=abc&state=ww&scopes=user_info"));
        Intent answer = shadowOf(page).getNextStartedActivity();
        assertEquals("com.example.Entry", answer.getComponent().getClassName());
        assertTrue(page.isFinishing());

        List<BaseResp> responses = new ArrayList<>();
        // Only onResp records anything, so the answer must arrive there as one
        // Authorization.Response.
        api.handleIntent(answer, new IApiEventHandler() {
            @Override
            public void onReq(BaseReq r) {
            }

            @Override
            public void onResp(BaseResp resp) {
                responses.add(resp);
            }

            @Override
            public void onErrorIntent(Intent intent) {
            }
        });
        // get(0) throws if handleIntent did not call onResp before returning.
        Authorization.Response resp = (Authorization.Response) responses.get(0);
        assertEquals(0, resp.errorCode);
        assertEquals("abc", resp.authCode);
        assertEquals("ww", resp.state);
    }

    @Test
    public void intentWithoutExtrasIsAnErrorAndARequestWithoutScopeIsRefused() {
        DouYinOpenApi api = DouYinOpenApiFactory.create(activity);
        List<Intent> errors = new ArrayList<>();
        // An Intent with no extras makes handleIntent return false and pass the intent to
        // onErrorIntent exactly once.
        boolean handled = api.handleIntent(new Intent(), new IApiEventHandler() {
            @Override
            public void onReq(BaseReq r) {
            }

            @Override
            public void onResp(BaseResp resp) {
            }

            @Override
            public void onErrorIntent(Intent intent) {
                errors.add(intent);
            }
        });
        assertEquals(false, handled);
        assertEquals(1, errors.size());

        // A fresh Request has no scope, so authorize returns false and starts no activity.
        assertEquals(false, api.authorize(new Authorization.Request()));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
