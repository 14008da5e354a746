/*
 * A do-nothing WebViewCallback: it overrides no URL and ignores finished pages.
 */
package com.netease.ncg.hex;

import android.webkit.WebView;

public class DefaultWebViewCallback implements WebViewCallback {
    @Override
    public boolean shouldOverrideUrl(String url) {
        return false;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
    }
}
