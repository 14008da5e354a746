/*
 * Bridges JavaScript calls from a BridgeWebView page to app features such as picture-in-picture,
 * push-notification settings and account login. The page calls invokeAsync with a method name, an
 * optional JSON parameter and a numeric callback id, and the matching handler computes a string
 * result. Every path is meant to end in sendCallback, which posts the result back to the page
 * through the view's uiHandler as an invokeCallback call. Unknown methods and thrown exceptions
 * answer with an empty string. handleH5Login and handleGetLoginInfo write and read the same
 * AccountPrefUtil keys, so a login saved by one is what the other reports.
 */
package com.netease.ncg.hex

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.webkit.JavascriptInterface
import androidx.core.app.NotificationManagerCompat
import androidx.core.view.ViewCompat
import com.netease.android.cloud.push.PushActivity
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.gaming.R
import com.netease.android.cloudgame.utils.getStringById
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds the web view it serves; every reply goes back through this view's uiHandler and callJs.
 */
class AsyncInvokeHandler(val webView: BridgeWebView) {

    val TAG = "HandleInvokeAsync"

    /**
     * Runs on the thread that WebView uses for JavascriptInterface calls, not the UI thread. Most
     * branches reply directly and return. getAuthToken instead hands the callback id to
     * AuthTokenCallback, which is left to answer later. Any exception, including the JSONException
     * that handleGetLoginInfo may throw, is logged and answered with an empty string.
     */
    @JavascriptInterface
    fun invokeAsync(method: String, param: String?, callback: Long) {
        // The h5Login parameter carries login credentials and is kept out of the log
        val loggedParam = if (method == "h5Login") "<hidden>" else param
        XLogHelper.infoTagged(TAG, "invoke async, method:" + method + ", param:" + loggedParam + ", callback:" + callback)

        try {
            when (method) {
                "getAbility" -> {
                    val ability: WebViewAbility = this.webView.ability
                    // The ability list becomes one comma-separated string, for example
                    // ["pip","login"] gives "pip,login". An empty list gives "".
                    val abilityStr: String = TextUtils.join(",", ability.ability)
                    sendCallback(callback, abilityStr)
                    return
                }

                "enterPip" -> {
                    // The Boolean-like result of PipHelper is sent as its string form, such as
                    // "true" or "false".
                    val result = PipHelper.enterPip(this.webView, null).toString()
                    sendCallback(callback, result)
                    return
                }

                "isSupportPip" -> {
                    val result = PipHelper.isSupportPip(this.webView).toString()
                    sendCallback(callback, result)
                    return
                }

                "h5Login" -> {
                    handleH5Login(param, callback)
                    return
                }

                "modifyNotify" -> {
                    handleModifyNotify(param, callback)
                    return
                }

                "isEnableNotify" -> {
                    handleIsEnableNotify(callback)
                    return
                }

                "getAuthToken" -> {
                    PluginManager.getPlugin<UserInfoManager>(UserInfoManager::class.java)
                        .loadNickname(AuthTokenCallback(this, callback))
                    return
                }

                "inviteJoinActivity" -> {
                    // The reply is always an empty JSON object, "{}".
                    val inviteParams = JSONObject()
                    val result = inviteParams.toString()
                    sendCallback(callback, result)
                    return
                }

                "h5Logout" -> {
                    XLogHelper.infoTagged(TAG, "handleH5Logout")
                    // Clears the stored user info first, then confirms with an empty string.
                    PluginManager.getPlugin<UserInfoManager>(UserInfoManager::class.java).clearUserInfo()
                    sendCallback(callback, "")
                    return
                }

                "getLoginInfo" -> {
                    handleGetLoginInfo(callback)
                    return
                }

                else -> {
                    sendCallback(callback, "")
                    return
                }
            }
        } catch (e: Exception) {
            XLogHelper.errorStack(TAG, e)
            sendCallback(callback, "")
        }
    }

    /**
     * Answers "true" only when the system allows notifications for the app and PushClient also
     * reports them enabled. If the system switch is off, PushClient is not asked.
     */
    fun handleIsEnableNotify(callback: Long) {
        XLogHelper.debugTagged(TAG, "handleIsEnableNotify")
        if (!NotificationManagerCompat.from(CGApp.getApplicationContext()).areNotificationsEnabled()) {
            sendCallback(callback, "false")
        } else {
            sendCallback(
                callback, PluginManager.getService<PushClient>("push", PushClient::class.java).isNotifyEnabled().toString()
            )
        }
    }

    /**
     * With no parameter, the handler turns notifications on. optBoolean treats a missing "isOpen"
     * key as false, so "{}" turns them off. Unparseable JSON answers "false" and returns before
     * any preference or PushClient change.
     */
    fun handleModifyNotify(param: String?, callback: Long) {
        XLogHelper.debugTagged(TAG, "handleModifyNotify")
        var isOpen = true
        if (!param.isNullOrEmpty()) {
            try {
                isOpen = JSONObject(param).optBoolean("isOpen")
            } catch (e: Exception) {
                sendCallback(callback, "false")
                XLogHelper.errorTagged(TAG, "handleModifyNotify param error")
                return
            }
        }

        val shared = CGApp.getApplicationContext().getSharedPreferences("enhance_notify", Context.MODE_PRIVATE)
        if (isOpen) {
            val context = CGApp.getApplicationContext()
            val tips = getStringById(R.string.gaming_open_notification_tips)
            // The PushActivity prompt opens only when the package name lacks ".tv" and system
            // notifications are off. The preference and PushClient are updated in either case.
            if (!context.packageName.contains(".tv")
                && !NotificationManagerCompat.from(context.applicationContext).areNotificationsEnabled()
            ) {
                // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP
                context.startActivity(
                    Intent(context, PushActivity::class.java).addFlags(335544320)
                        .putExtra("Action_Code", 2).putExtra("Action_Json_Data", tips)
                )
            }
            // The "sien" flag in "enhance_notify" is written to match the value that is passed to
            // PushClient.
            shared.edit().putBoolean("sien", true).apply()
            PluginManager.getService<PushClient>("push", PushClient::class.java).setNotifyEnabled(true)
            sendCallback(callback, "true")
        } else {
            shared.edit().putBoolean("sien", false).apply()
            PluginManager.getService<PushClient>("push", PushClient::class.java).setNotifyEnabled(false)
            sendCallback(callback, "false")
        }
    }

    /**
     * Replies with an empty string on every path: when the parameter is missing, when a field is
     * missing, when an exception is caught and after a successful save. A login is stored only
     * when uid, token and encrypt are all non-empty. The "Full_Encrypt" and "IS_DEBUG" keys saved
     * here are the ones handleGetLoginInfo reads back.
     */
    fun handleH5Login(param: String?, callback: Long) {
        HexUtils.logLogMessage("handleH5Login, param ", "<hidden>", TAG)
        if (!param.isNullOrEmpty()) {
            try {
                val json = JSONObject(param)
                val uid = json.optString("uid")
                val token = json.optString("token")
                val encrypt = json.optString("encrypt")
                if (uid.isNullOrEmpty() || token.isNullOrEmpty() || encrypt.isNullOrEmpty()) {
                    sendCallback(callback, "")
                    return
                }

                val prefUtil = AccountPrefUtil.getInstance()
                val loginInfo = Bundle().apply {
                    putString("UID", uid)
                    putString("TOKEN", token)
                    putString("Full_Encrypt", encrypt)
                    putBoolean("IS_DEBUG", json.optBoolean("debug"))
                    // Records the URL of the currently selected CGService alongside the
                    // credentials.
                    putString("URL", CGService.select.url)
                }
                // The info is saved before the H5LoginKey event is posted and the user info is
                // refreshed, so both of those happen after the new login is stored.
                prefUtil.saveLoginInfo(loginInfo)
                EventBusHolder.bus.post(H5LoginKey(uid))
                PluginManager.getPlugin<UserInfoManager>(UserInfoManager::class.java).refresh()
            } catch (e: Exception) {
                XLogHelper.errorStack(TAG, e)
            }
        }
        sendCallback(callback, "")
    }

    /**
     * A logged-in user yields uid, encrypt, token and debug. Otherwise the page gets only
     * {"uid":""}.
     */
    @Throws(JSONException::class)
    fun handleGetLoginInfo(callback: Long) {
        XLogHelper.debugTagged(TAG, "handleGetLoginInfo")
        val loginInfo = JSONObject()
        val prefUtil = AccountPrefUtil.getInstance()
        if (prefUtil.isLoggedIn()) {
            loginInfo.put("uid", prefUtil.getUserId())
            loginInfo.put("encrypt", prefUtil.prefs.getString("Full_Encrypt", ""))
            loginInfo.put("token", prefUtil.getToken())
            loginInfo.put("debug", prefUtil.prefs.getBoolean("IS_DEBUG", false))
        } else {
            loginInfo.put("uid", "")
        }
        sendCallback(callback, loginInfo.toString())
    }

    /**
     * The reply is dropped without notice when the view is not attached to a window or the
     * callback id is 0. Otherwise callJs is posted through webView.uiHandler rather than called on
     * the JavaScript-interface thread.
     */
    fun sendCallback(callback: Long, result: String?) {
        // The result may carry login credentials, so only the callback id is logged
        XLogHelper.debugTagged(TAG, "doCallback callback $callback")
        if (ViewCompat.isAttachedToWindow(webView) && callback != 0L) {
            webView.uiHandler.post {
                webView.callJs("invokeCallback", callback, result)
            }
        }
    }
}
