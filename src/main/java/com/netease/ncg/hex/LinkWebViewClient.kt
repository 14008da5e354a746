package com.netease.ncg.hex

import android.content.Intent
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.netease.android.cloudgame.plugin.link.WebViewActivity

/**
 * Page client of the link web page: http(s) links stay in the page, other schemes go to the app that
 * handles them, and a certificate error cancels the load.
 */
class LinkWebViewClient(val activity: WebViewActivity) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val uri = request.url
        if (uri.scheme == "http" || uri.scheme == "https") {
            return false
        }
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: Exception) {
            XLogHelper.errorStack("LinkWebViewClient", e)
        }
        return true
    }

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        handler.cancel()
    }
}
