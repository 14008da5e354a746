/*
 * Runs authorization through the open platform's web page. It reads an Authorization.Request from
 * the intent extras and loads the connect URL in a WebView with JavaScript enabled. It then
 * catches navigation to the redirect URI and builds the response from that URL's query. respond
 * delivers the result to the caller's entry activity and finishes the activity, and it runs at
 * most once, whether triggered by the redirect or by the back button.
 */
package com.bytedance.sdk.open.douyin.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.base.RemoteActivityStarter;
import com.bytedance.sdk.open.tt.TtCallbacks;

/**
 * Authorization on the open platform's web page, for when no Douyin app is installed. The page ends
 * on the redirect URI with code (or error) in its query; that ends this activity with the response
 * sent to the caller's entry activity.
 */
public class DouYinWebAuthorizeActivity extends Activity {
    /** A setting: the open platform's web address. */
    public static String authHost = "https://open.douyin.com";
    /**
     * The match is a prefix test, so any URL beginning with this string, including its query,
     * counts as the redirect.
     */
    public static final String REDIRECT_URI = "https://api.snssdk.com/oauth/authorize/callback/";
    /**
     * ERROR_CANCEL is sent on back press. ERROR_AUTH_FAILED is used when the redirect carries
     * neither a code nor an errCode.
     */
    public static final int ERROR_CANCEL = -2;
    public static final int ERROR_AUTH_FAILED = -1;

    private Authorization.Request request;
    private WebView webView;
    /**
     * This flag prevents a second delivery, for example a back press after the redirect has
     * already responded.
     */
    private boolean responded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request must be non-null, because buildAuthUrl, respond and onBackPressed all read
        // its fields.
        request = TtCallbacks.parseRequest(getIntent().getExtras());
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            // Returning true from this callback stops the WebView from loading that URL itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleRedirect(url);
            }
        });
        setContentView(webView);
        webView.loadUrl(buildAuthUrl());
    }

    /**
     * This runs again inside respond, so it reads authHost as it is at that moment.
     */
    String buildAuthUrl() {
        return Uri.parse(authHost + "/platform/oauth/connect/").buildUpon()
                .appendQueryParameter("client_key", request.clientKey)
                .appendQueryParameter("scope", request.scope)
                .appendQueryParameter("state", request.state)
                .appendQueryParameter("redirect_uri", REDIRECT_URI)
                .appendQueryParameter("response_type", "code")
                .build().toString();
    }

    /** True when url is the redirect URI: its code or error ends the authorization. */
    boolean handleRedirect(String url) {
        if (url == null || !url.startsWith(REDIRECT_URI)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        Authorization.Response resp = new Authorization.Response();
        // grantedPermissions is taken from the "scopes" query parameter.
        resp.authCode = uri.getQueryParameter("code");
        resp.state = uri.getQueryParameter("state");
        resp.grantedPermissions = uri.getQueryParameter("scopes");
        String errCode = uri.getQueryParameter("errCode");
        // A non-empty code always means success, and any errCode is ignored in that case.
        if (!TextUtils.isEmpty(resp.authCode)) {
            resp.errorCode = 0;
        } else {
            // For example, a redirect with errCode=5 and no code gives errorCode 5, while one with
            // neither gives -1.
            resp.errorCode = TextUtils.isEmpty(errCode) ? ERROR_AUTH_FAILED : Integer.parseInt(errCode);
            resp.errorMsg = uri.getQueryParameter("errMsg");
        }
        respond(resp);
        // true tells the WebView client to skip loading the redirect page.
        return true;
    }

    private void respond(Authorization.Response resp) {
        if (responded) {
            return;
        }
        // The flag is set before delivery, so a call made during delivery returns early.
        responded = true;
        if (resp.extras == null) {
            resp.extras = new Bundle();
        }
        // The URL is rebuilt from the current request, and any extras already present are kept.
        resp.extras.putString("wap_authorize_url", buildAuthUrl());
        RemoteActivityStarter.deliver(this, request.callerPackage, request.callerLocalEntry, resp, "");
        // The activity finishes only after the response has been handed over.
        finish();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the activity ends only through respond's finish, and a back
        // press after a response has been sent does nothing.
        Authorization.Response resp = new Authorization.Response();
        resp.errorCode = ERROR_CANCEL;
        // On cancel, state is echoed from the request, whereas on redirect it comes from the URL
        // query.
        resp.state = request.state;
        respond(resp);
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy.
        webView.destroy();
        super.onDestroy();
    }
}
