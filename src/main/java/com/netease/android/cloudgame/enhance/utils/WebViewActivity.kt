/*
 * Shows a web page in a WebView, with a custom title bar, a loading indicator and an error layout
 * that has a reload button. start passes the title and URL as extras. onCreate sets up the WebView
 * and then sends its own intent through onNewIntent, which also handles later intents. PageClient
 * tracks loading and error state for the current main URL and switches the progress and error
 * views. ChromeClient turns JavaScript alerts into toasts.
 */
package com.netease.android.cloudgame.enhance.utils

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.webkit.CookieManager
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.netease.android.cloudgame.enhance.R
import com.netease.ncg.hex.BaseActivity
import com.netease.ncg.hex.EnhanceUtils
import com.netease.ncg.hex.XLogHelper

@Deprecated(message = "not use")
internal class WebViewActivity: BaseActivity() {
    companion object {
        @JvmStatic
        fun start(context: Context?, title: String?, url: String) {
            // A null context or an empty URL starts nothing.
            if (context == null || TextUtils.isEmpty(url)) {
                return
            }
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }
    }

    private lateinit var webView: WebView
    private lateinit var progressView: View
    private lateinit var errorLayout: View

    /**
     * The URL from the latest intent; the reload button reloads this one.
     */
    private var url: String? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.enhance_webview_layout)

        webView = findViewById(R.id.enhance_webview_layout_webview)
        progressView = findViewById(R.id.enhance_webview_layout_progress)
        errorLayout = findViewById(R.id.enhance_webview_layout_error_layout)

        // Reload uses the URL from the intent, so after in-page navigation it returns to that page
        // rather than the one that failed.
        findViewById<View>(R.id.enhance_webview_layout_error_reload).setOnClickListener {
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url)
            }
        }

        val actionBar = getCustomActionBar()
        actionBar?.setRightVisible(false)

        webView.settings.javaScriptEnabled = true // 支持 js
        webView.settings.useWideViewPort = true // 将图片调整到适合 WebView 的大小
        webView.settings.loadWithOverviewMode = true // 缩放至屏幕的大小

        webView.settings.builtInZoomControls = true// 设置内置的缩放控件。若为false，则该WebView不可缩放
        webView.settings.domStorageEnabled = true// 开启 DOM storage API 功能
        webView.settings.displayZoomControls = false// 隐藏原生的缩放控件

        webView.settings.allowContentAccess = true
        webView.settings.allowFileAccess = true
        webView.settings.setAppCacheEnabled(true)//是否使用缓存
        webView.settings.setAppCachePath(cacheDir.toString())

        webView.settings.javaScriptCanOpenWindowsAutomatically = true

        // Third-party cookies are accepted for this WebView only.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)


        webView.settings.pluginState = WebSettings.PluginState.ON_DEMAND
        webView.settings.setSupportZoom(false)
        webView.webChromeClient = ChromeClient()
        webView.webViewClient = PageClient()

        // Sends the launch intent through the same path as later intents; webView must already be
        // assigned here because onNewIntent loads into it.
        onNewIntent(intent)
    }

    override fun onBackPressed() {
        // While the error layout is showing, back closes the activity instead of stepping through
        // WebView history.
        if (webView.canGoBack() && errorLayout.visibility != View.VISIBLE) {
            webView.goBack()
        } else {
            finish()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent == null) {
            return
        }
        val newTitle = intent.getStringExtra("title")
        url = intent.getStringExtra("url")
        // A missing or empty title is shown as an empty string.
        getCustomActionBar()?.setTitle(if (TextUtils.isEmpty(newTitle)) "" else newTitle)
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url)
        }
    }

    private inner class ChromeClient: WebChromeClient() {
        /**
         * 重写alert弹框
         * @param view WebView
         * @param url 当前网页地址
         * @param message alert弹框中的文字提示
         * @param result 关闭弹窗的结果
         */
        override fun onJsAlert(
            view: WebView, url: String?, message: String?, result: JsResult
        ): Boolean {
            // Confirming at once lets the page script continue; the text appears as a toast, and
            // returning true tells the WebView the alert is handled.
            result.confirm() // 关闭自带的alert弹框
            // 拦截处理 关闭alert弹框的结果
            if (view.context != null) {
                EnhanceUtils.showToastText(message)
            }
            return true
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {

        }
    }

    private inner class PageClient: WebViewClient() {

        private var loading = false
        private var hasError = false
        /**
         * The URL of the current main navigation, set in onPageStarted and
         * shouldOverrideUrlLoading; only errors for this URL show the error layout.
         */
        private var failingUrl: String? = null

        private fun updateViews() {
            if (progressView == null || errorLayout == null) {
                return
            }
            progressView.visibility = if (loading) View.VISIBLE else View.GONE
            errorLayout.visibility = if (hasError) View.VISIBLE else View.GONE
        }

        /**
         * On any SSL error the load is cancelled rather than allowed to proceed, and the error is
         * logged.
         */
        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler, error: SslError?) {
            XLogHelper.errorTagged("WebViewUtils", "ssl error: $error")
            handler.cancel()
        }

        /**
         * Form data is always resent without asking the user.
         */
        override fun onFormResubmission(view: WebView?, dontResend: Message?, resend: Message) {
            resend.sendToTarget()
        }


        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // Only the loading indicator is cleared here; an error set during the load keeps the
            // error layout visible.
            loading = false
            updateViews()
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // Each new page start clears the previous error and shows the loading indicator.
            hasError = false
            failingUrl = url
            loading = true
            updateViews()
        }

        // < 23
        override fun onReceivedError(
            view: WebView?,
            errorCode: Int,
            description: String?,
            failingUrl: String?
        ) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            // Only a failure of the URL last recorded in shouldOverrideUrlLoading or onPageStarted
            // shows the error layout. Failures of subresources and other URLs are ignored.
            if (!TextUtils.isEmpty(failingUrl) && failingUrl == this.failingUrl) {
                hasError = true
                updateViews()
            }
        }

        // >= 23
        @TargetApi(Build.VERSION_CODES.M)
        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest,
            error: WebResourceError?
        ) {
            super.onReceivedError(view, request, error)
            // The failing URL is compared as a string with the tracked one; a failed image on the
            // page has a different URL and is ignored.
            val failingUrl = request.url.toString()
            if (!TextUtils.isEmpty(failingUrl) && failingUrl == this.failingUrl) {
                hasError = true
                updateViews()
            }
        }

        /**
         * The URL is recorded before the context check, so error matching follows it even when the
         * method returns early.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            val context = view.context
            failingUrl = url
            if (context == null) {
                return false
            }
            // 微信支付
            if (url.startsWith("weixin://wap/pay?")) {
                // Payment-app URLs are opened by an outside app through ACTION_VIEW. Failures to
                // start that app, such as no app installed, are silently ignored. Returning true
                // stops the WebView from loading the scheme itself.
                try {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(url)
                    context.startActivity(intent)
                } catch (ignore: Exception) {

                }
                return true
            }
            // 支付宝
            if (url.startsWith("alipays://platformapi/startApp?")) {
                try {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(url)
                    context.startActivity(intent)
                } catch (ignore: Exception) {

                }
                return true
            }
            // Any other URL is loaded by the WebView itself.
            return false
        }
    }
}
