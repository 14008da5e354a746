package com.netease.android.cloudgame.web

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import com.netease.android.cloudgame.enhance.share.ShareStruct

/** A frame holding the app's web page view; get() hands out its holder. */
class NWebView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /** Receives the result of a share a page started. */
    interface ShareHandler {
        fun onShareResult(activity: Activity, result: ShareStruct.ShareResult)
    }

    class Holder(val webView: WebView) {
        /** Shown over other content (a popup page) rather than as a page of its own. */
        var isOverlay = false

        fun loadUrl(url: String) = webView.loadUrl(url)
    }

    private val holder: Holder = Holder(WebView(context).apply {
        settings.javaScriptEnabled = true
        webViewClient = WebViewClient()
    })

    init {
        addView(holder.webView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun get(): Holder = holder
}
