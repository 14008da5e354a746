package com.netease.android.cloudgame.gaming

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity

/**
 * Opens an H5 pay page. Links the page hands to the pay app (non-http schemes) go out as an Intent;
 * when the page closes, the listener is told so the caller can query the order.
 */
class GamePayActivity : AppCompatActivity() {
    interface ConfirmListener {
        fun onConfirm()
    }

    private lateinit var webView: WebView
    private var listener: ConfirmListener? = null
    private var leftForPayApp = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        listener = pendingListener
        pendingListener = null
        webView = WebView(this)
        setContentView(webView)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                return openOutside(request.url)
            }
        }
        val referer = intent.getStringExtra(EXTRA_REFERER)
        val url = intent.getStringExtra(EXTRA_URL)
        // Without a second URL the first one is the page; otherwise the first is sent as Referer.
        if (TextUtils.isEmpty(url)) {
            webView.loadUrl(referer ?: "")
        } else {
            webView.loadUrl(url!!, mapOf("Referer" to (referer ?: "")))
        }
    }

    private fun openOutside(uri: Uri): Boolean {
        val scheme = uri.scheme ?: return false
        if (scheme == "http" || scheme == "https") {
            return false
        }
        try {
            startActivity(Intent(Intent.ACTION_VIEW, uri))
            leftForPayApp = true
        } catch (e: ActivityNotFoundException) {
            finish()
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        if (leftForPayApp) {
            finish()
        }
    }

    override fun onDestroy() {
        listener?.onConfirm()
        listener = null
        webView.destroy()
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_REFERER = "REFERER"
        private const val EXTRA_URL = "URL"
        private var pendingListener: ConfirmListener? = null

        @JvmStatic
        fun startPay(activity: Activity, referer: String?, url: String?, listener: ConfirmListener?) {
            pendingListener = listener
            activity.startActivity(
                Intent(activity, GamePayActivity::class.java)
                    .putExtra(EXTRA_REFERER, referer)
                    .putExtra(EXTRA_URL, url)
            )
        }
    }
}
