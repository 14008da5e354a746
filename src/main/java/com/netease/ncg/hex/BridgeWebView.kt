package com.netease.ncg.hex

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.webkit.WebView
import org.json.JSONObject

/** The web view that game pages run in; native code calls the page's JS functions through it. */
open class BridgeWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WebView(context, attrs) {
    val ability = WebViewAbility()
    val uiHandler = Handler(Looper.getMainLooper())

    /** Calls the page's `method(args...)`, each argument as a JSON value. */
    fun callJs(method: String, vararg args: Any?) {
        val params = args.joinToString(",") {
            when (val v = JSONObject.wrap(it)) {
                null -> "null"
                is String -> JSONObject.quote(v)
                else -> v.toString()
            }
        }
        evaluateJavascript("$method($params)", null)
    }
}
