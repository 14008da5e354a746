/*
 * Shows one web page full-screen. start() packs a URL into an Intent; onCreate() builds a
 * loading/error status view and an invisible WebView inside a container, then either shows an
 * error at once or starts loading. The nested WebViewClient drives what is visible from page
 * callbacks, sharing the loading, hasError and errorCode fields. onPageStarted resets errorCode
 * and shows loading, and both error callbacks switch to the error view. onPageFinished reveals the
 * WebView only when progress reaches 100 and no error was recorded, and onDestroy detaches and
 * destroys the WebView.
 */
package com.bytedance.sdk.open.douyin.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.bytedance.sdk.open.aweme.ui.CommonErrorLayout;
import com.bytedance.sdk.open.aweme.ui.CommonStatusView;
import com.bytedance.sdk.open.aweme.utils.OpenUtils;
import com.bytedance.sdk.open.aweme.utils.ViewUtils;
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;

public class WebViewActivity extends Activity {
    public static final String EXTRA_LOAD_URL = "load_url";
    /**
     * Set by onPageStarted and cleared by onPageFinished; while true, further onPageStarted calls
     * such as redirects return early without resetting errorCode.
     */
    protected boolean loading;
    protected boolean destroyed = false;
    /**
     * Set by onReceivedError and checked in onPageFinished, where true keeps the WebView hidden
     * behind the status view.
     */
    protected boolean hasError = false;
    private WebView webView;
    private CommonStatusView statusView;
    private CommonErrorLayout errorLayout;
    private FrameLayout containerLayout;
    /**
     * Last network error code from onReceivedError; 0 means none, and onPageStarted resets it to 0
     * at the start of each fresh load.
     */
    private int errorCode;

    /**
     * Must run after setContentView, since both the status view and the container are looked up by
     * resource ids resolved at runtime. The error layout hides its retry button, so the error
     * state offers no retry.
     */
    private void initViews() {

        statusView = findViewById(DynamicR.getResId("loading_view", "id"));
        errorLayout = new CommonErrorLayout(this);
        errorLayout.setErrTipsTextColor(Color.BLACK);
        errorLayout.setRetryVisible(View.GONE);
        statusView.setBuilder(CommonStatusView.Builder.createDefaultBuilder(this)
                .setErrorView(errorLayout)
                .useDefaultLoadingView());
        containerLayout = findViewById(DynamicR.getResId("container_fl", "id"));
        initWebView(this);
        // Detaches the WebView from any earlier parent first, because addView throws if the child
        // already has a parent.
        if (webView.getParent() != null) {

            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        // Kept invisible until onPageFinished sees a complete, error-free load, so the status view
        // shows in the meantime.
        webView.setVisibility(View.INVISIBLE);
        containerLayout.addView(webView);
    }


    /**
     * Creates a WebView that fills its parent (-1 is MATCH_PARENT) and turns DOM storage and
     * JavaScript on and password saving and file access off. It then attaches the client that
     * drives the status view.
     */
    private void initWebView(Context context) {

        webView = new WebView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        webView.setLayoutParams(params);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setAllowFileAccess(false);
        // Only on API levels below 19, strips these three named JavaScript interfaces before any
        // page is loaded.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && webView != null) {

            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
        webView.setWebViewClient(new WebViewClientImpl());
    }



    /**
     * Launches this activity for the given URL; a null or empty url leads onCreate straight to the
     * error view.
     */
    public static void start(Context context, String url) {

        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_LOAD_URL, url);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setContentView(DynamicR.getResId("openplatform_webview_activity", "layout"));
        ViewUtils.setStatusBarColor(this, Color.BLACK);
        initViews();
        String loadUrl = getIntent().getStringExtra(EXTRA_LOAD_URL);
        // A missing or empty URL skips loading entirely and shows the error view with a blank tip.
        if (TextUtils.isEmpty(loadUrl)) {
            errorLayout.setErrTip("");
            statusView.showError();
        } else {
            // The indicator is shown before loadUrl so it covers the time until onPageStarted
            // fires.
            statusView.showLoading();
            webView.loadUrl(loadUrl);
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        destroyed = true;
        if (webView != null) {

            // The WebView is removed from its parent and its client cleared before destroy(), so
            // later page callbacks no longer reach this activity's status views.
            ViewParent viewTreeParent = webView.getParent();
            if (null != viewTreeParent) {

                ((ViewGroup) viewTreeParent).removeView(webView);
            }
            webView.stopLoading();
            webView.setWebViewClient(null);
            webView.removeAllViews();
            webView.destroy();
        }
    }

    /**
     * Runs on the WebView's callbacks and reads and writes the outer activity's loading, hasError
     * and errorCode fields.
     */
    public class WebViewClientImpl extends WebViewClient {

        public WebViewClientImpl() {
            super();
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            loading = false;
            // Only a load at 100 percent progress with no recorded error hides the status view and
            // reveals the page; for example, an errorCode of -2 set by onReceivedError leaves the
            // error view showing.
            if (webView != null && webView.getProgress() == 100) {

                if (errorCode == 0 && !hasError) {

                    statusView.setVisibility(View.GONE);
                    OpenUtils.setViewVisibility(webView, View.VISIBLE);
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            // While a load is in flight, another start such as a redirect keeps the current state
            // instead of resetting errorCode.
            if (loading) {
                return;
            }
            errorCode = 0;
            loading = true;
            statusView.showLoading();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {

            // The parameter shadows the outer field, hence the qualified assignment.
            WebViewActivity.this.errorCode = errorCode;
            errorLayout.setErrTip("");
            statusView.showError();
            hasError = true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

            // Starts from a generic message and swaps in a specific one for the four listed
            // primary errors; any other code keeps the generic text.
            String errStr = getString(DynamicR.getResId("aweme_open_ssl_error", "string"));

            switch (error.getPrimaryError()) {
                case SslError.SSL_NOTYETVALID:
                    errStr = getString(DynamicR.getResId("aweme_open_ssl_notyetvalid", "string"));
                    break;
                case SslError.SSL_EXPIRED:
                    errStr = getString(DynamicR.getResId("aweme_open_ssl_expired", "string"));
                    break;
                case SslError.SSL_IDMISMATCH:
                    errStr = getString(DynamicR.getResId("aweme_open_ssl_mismatched", "string"));
                    break;
                case SslError.SSL_UNTRUSTED:
                    errStr = getString(DynamicR.getResId("aweme_open_ssl_untrusted", "string"));
                    break;
            }
            errorLayout.setErrTip(errStr);
            statusView.showError();
        }


        /**
         * Every navigation is loaded by this same WebView and reported as handled, so links stay
         * inside this activity.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {


            //返回true表明自己处理链接跳转；返回false表明webview正常处理链接跳转
            webView.loadUrl(url);
            return true;
        }
    }
}
