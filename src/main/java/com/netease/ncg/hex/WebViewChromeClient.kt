/*
 * Feeds a WebView's load progress, page title and JavaScript alerts into the owning
 * WebViewActivity.
 */
package com.netease.ncg.hex

import android.view.View
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.netease.android.cloudgame.plugin.link.WebViewActivity

class WebViewChromeClient(val activity: WebViewActivity) : WebChromeClient() {
    
    override fun onProgressChanged(view: WebView, newProgress: Int) {
        activity.viewBinding.progressBar.progress = newProgress
        // At 100, message 0 is posted after one second; any lower value cancels it, so it fires
        // only if loading stays complete that long.
        if (newProgress == 100) {
            activity.progressHandler.sendEmptyMessageDelayed(0, 1000)
        } else {
            activity.progressHandler.removeMessages(0)
            activity.viewBinding.progressBar.visibility = View.VISIBLE
        }
    }
    
    override fun onReceivedTitle(view: WebView, title: String) {
        if (activity.showUrlTitle) {
            activity.getCustomActionBar()!!.setTitle(title)
        }
    }
    
    override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
        // Confirms at once so the script resumes, shows the message as a toast, and returns true
        // so the WebView shows no dialog of its own.
        result.confirm()
        if (view.context != null) {
            EnhanceUtils.showToastText(message)
        }
        return true
    }
}
