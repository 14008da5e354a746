/*
 * Shows a web page or inline HTML in a full-screen WebView, opened through a route. onCreate reads
 * the intent extras, sets up the WebView and its clients, adds the JavaScript bridges, and then
 * loads either the URL or the HTML content. Back steps through the WebView history before the
 * activity closes. onDestroy may post a NotifyDestroyEvent, clears pending progress messages,
 * releases the gamepad bridge and tears down the WebView.
 */
package com.netease.android.cloudgame.plugin.link

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebSettings
import com.alibaba.android.arouter.facade.annotation.Route
import com.netease.android.cloudgame.utils.getColorById
import com.netease.ncg.hex.AsyncInvokeHandler
import com.netease.ncg.hex.BaseActivity
import com.netease.ncg.hex.BridgeWebView
import com.netease.ncg.hex.EventBusHolder
import com.netease.ncg.hex.GamepadBridge
import com.netease.ncg.hex.LinkWebViewClient
import com.netease.ncg.hex.LinkWebviewActivityBinding
import com.netease.ncg.hex.NotifyDestroyEvent
import com.netease.ncg.hex.WebViewChromeClient

@Route(path = "/link/WebViewActivity")
class WebViewActivity : BaseActivity() {
    lateinit var viewBinding: LinkWebviewActivityBinding
    /**
     * Taken from the "need_notify_destroy" extra and false when that extra is absent; onDestroy
     * reads it to decide whether to post NotifyDestroyEvent.
     */
    private var needNotifyDestroy = false

    var showUrlTitle = true
    val progressHandler = ProgressHandler()
    private var gamepadBridge: GamepadBridge? = null

    /**
     * Inner so it can reach viewBinding; it runs on the main looper, so the view change happens on
     * the UI thread, and every message hides the progress bar whatever its what or arguments.
     */
    inner class ProgressHandler: Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            viewBinding.progressBar.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = LinkWebviewActivityBinding.bind(
            layoutInflater.inflate(
                R.layout.link_webview_activity, null, false
            )
        )
        setContentView(viewBinding.root)

        needNotifyDestroy = intent.getBooleanExtra("need_notify_destroy", false)
        // The "URL" extra wins when both spellings are present.
        val url = intent.getStringExtra("URL") ?: intent.getStringExtra("Url")
        val title = intent.getStringExtra("TITLE")
        // Defaults to an empty string, so the inline-HTML branch never passes null content.
        val content = intent.getStringExtra("CONTENT") ?: ""
        getCustomActionBar()?.setTitle(title)

        viewBinding.root.setBackgroundColor(getColorById(R.color.webview_root_background_color))
        // 底导航
        window.navigationBarColor = getColorById(R.color.status_bar_color)
        // True only when there is no title and the URL is non-empty: no TITLE with a URL gives
        // true, while TITLE "Help" gives false.
        showUrlTitle = TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)

        // webView
        viewBinding.webview.apply {
            // 0 is fully transparent, so the root background colour shows through the page.
            setBackgroundColor(0) // 设置背景色
            settings.apply {
                javaScriptEnabled = true
                useWideViewPort = true
                loadWithOverviewMode = true
                builtInZoomControls = true
                domStorageEnabled = true
                displayZoomControls = false
                allowContentAccess = true
                allowFileAccess = true
                setAppCacheEnabled(true)
                setAppCachePath(this@WebViewActivity.cacheDir.toString())
                defaultTextEncodingName = "utf-8"
                javaScriptCanOpenWindowsAutomatically = true
                CookieManager.getInstance().setAcceptThirdPartyCookies(viewBinding.webview, true);
                pluginState = WebSettings.PluginState.ON_DEMAND
                setSupportZoom(false)
            }
            webChromeClient = WebViewChromeClient(this@WebViewActivity)
            webViewClient = LinkWebViewClient(this@WebViewActivity)
        }
        // The page's JS bridge: async native calls answered through invokeCallback, and gamepad input.
        (viewBinding.webview as? BridgeWebView)?.let {
            it.addJavascriptInterface(AsyncInvokeHandler(it), "NCGBridge")
            // The bridge is kept so onDestroy can release it; it stays null when the view is not a
            // BridgeWebView.
            it.addJavascriptInterface(GamepadBridge(it).also { bridge -> gamepadBridge = bridge }, "NCGGamepad")
        }

        // A null or empty URL loads the HTML content instead, with a null base URL and
        // "about:blank" as the history URL.
        if (!url.isNullOrEmpty()) {
            viewBinding.webview.loadUrl(url)
        } else {
            viewBinding.webview.loadDataWithBaseURL(null, content, "text/html", "utf-8", "about:blank");
        }
    }

    override fun onBackPressed() {
        // Back walks the page history first and finishes the activity only when there is nothing
        // left to go back to.
        if (viewBinding.webview.canGoBack()) {
            viewBinding.webview.goBack()
        } else {
            finish()
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        if (needNotifyDestroy) {
            EventBusHolder.bus.post(NotifyDestroyEvent())
        }

        // A null token removes every pending message, so ProgressHandler cannot touch the view
        // after destruction.
        progressHandler.removeCallbacksAndMessages(null)
        gamepadBridge?.release()

        // 从父布局移除 WebView
        (viewBinding.webview.parent as ViewGroup?)?.removeView(viewBinding.webview)

        // 停止加载并释放 WebView
        viewBinding.webview.stopLoading()
        // JavaScript is turned off before destroy() so the page runs no more script during
        // teardown.
        viewBinding.webview.settings.javaScriptEnabled = false
        viewBinding.webview.clearHistory()
        viewBinding.webview.removeAllViews()
        viewBinding.webview.destroy()
    }
}
