/*
 * Implements the login service over the UniSDK SdkMgr instance. login returns at once when an
 * account is already saved; otherwise it starts UniSDK if needed and calls ntLogin. Its listener,
 * onLoginDone, stores the uid, the session and the selected server URL, then refreshes user info
 * through UserInfoManager. logout and clearLoginCache edit the stored keys directly. bindActivity
 * ties the SDK to an activity and starts the CloudClient bridge.
 */
package com.netease.android.cloudgame.plugin.login

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.netease.android.cloudgame.plugin.export.interfaces.BizType
import com.netease.android.cloudgame.plugin.export.interfaces.ConfigKey
import com.netease.android.cloudgame.plugin.export.interfaces.LoginImpl
import com.netease.ncg.hex.AccountPrefUtil
import com.netease.ncg.hex.AppPluginInterface
import com.netease.ncg.hex.CGService
import com.netease.ncg.hex.GameBridgeListener
import com.netease.ncg.hex.LoginUniPlugin
import com.netease.ncg.hex.HomeListener
import com.netease.ncg.hex.LoginCallback
import com.netease.ncg.hex.LoginService
import com.netease.ncg.hex.Plugin
import com.netease.ncg.hex.PluginManager
import com.netease.ncg.hex.UniBridge
import com.netease.ncg.hex.UserInfoManager
import com.netease.ncg.hex.XLogHelper
import com.netease.ntunisdk.base.SdkMgr
import com.netease.ntunisdk.cloudgame_client.CloudClient
import org.json.JSONObject

/**
 * The sign-in plugin ("login"): signs in through the UniSDK channel, keeps the signed-in uid and
 * session as the account's id and token, and has the account plugin refresh.
 */
class PluginLogin : Plugin(), LoginService, AppPluginInterface {
    private val tag = "PluginLogin"

    /**
     * Volatile so that a read from any thread sees the latest write.
     */
    @Volatile
    private var loggingIn = false
    /**
     * A second login before the listener fires replaces this callback, and only the latest
     * callback is answered.
     */
    private var pending: LoginCallback? = null

    /** The cloud side's init id for the UniSDK channel, as the game's message gave it. */
    @Volatile
    var cloudInitId: String? = null

    override fun init() {
    }

    /** Starts the UniSDK channel named by the setting "cloudgame.unisdk.channel". */
    fun onApplicationCreate(context: Context) {
        // Returns early once an SdkMgr instance exists, so repeated calls from login and
        // bindActivity create it only once.
        if (SdkMgr.peekInst() != null) return
        try {
            // Takes the channel class from a JVM system property and falls back to the SdkGl class
            // name when the property is unset.
            val config = JSONObject()
                .put(SdkMgr.CHANNEL_CLASS, System.getProperty("cloudgame.unisdk.channel", "com.netease.ntunisdk.SdkGl"))
            SdkMgr.init(context.applicationContext, config).ntInit { code ->
                XLogHelper.infoTagged(tag, "unisdk init finished $code")
            }
        } catch (e: Exception) {
            // Errors are logged, not rethrown. login and bindActivity then check peekInst()
            // themselves.
            XLogHelper.errorStack(tag, e)
        }
    }

    override fun getLoginImpl(): LoginImpl = LoginImpl.UNI_SDK

    override fun isAccountTokenEnabled(): Boolean = true

    override fun getConfig(key: ConfigKey): String = when (key) {
        ConfigKey.GAME_ID -> "dzpd_mini_1"
        // Gives an empty string when no SdkMgr instance exists or its channel is null.
        ConfigKey.APP_CHANNEL -> SdkMgr.peekInst()?.channel ?: ""
    }

    override fun getConfigValue(key: ConfigKey): String = getConfig(key)

    override fun onDialogDismiss() {
    }

    override fun login(context: Context, callback: LoginCallback?) {
        // A saved account counts as signed in, so no SDK call is made.
        if (AccountPrefUtil.getInstance().isLoggedIn()) {
            callback?.onResult(true)
            return
        }
        onApplicationCreate(context)
        val mgr = SdkMgr.peekInst()
        // The caller hears false at once, and loggingIn stays false.
        if (mgr == null) {
            callback?.onResult(false)
            return
        }
        loggingIn = true
        pending = callback
        // The listener is set before ntLogin, so a result that arrives right away is not missed.
        mgr.setLoginListener { code -> onLoginDone(mgr, code) }
        mgr.ntLogin()
    }

    private fun onLoginDone(mgr: SdkMgr, code: Int) {
        // The flag and the pending callback are cleared before any result is reported, so a
        // callback that starts another login begins from a clean state.
        loggingIn = false
        val callback = pending
        pending = null
        val uid = mgr.getPropStr("UIN")
        val session = mgr.getPropStr("SESSION")
        XLogHelper.infoTagged(tag, "login done $code, uid $uid")
        // A nonzero code, or a missing uid or session, counts as failure. For example, code 0 with
        // an empty SESSION still reports false and saves nothing.
        if (code != 0 || uid.isNullOrEmpty() || session.isNullOrEmpty()) {
            callback?.onResult(false)
            return
        }
        AccountPrefUtil.getInstance().saveLoginInfo(Bundle().apply {
            putString("UID", uid)
            putString("TOKEN", session)
            putString("URL", CGService.select.url)
        })
        notifyLoggedIn()
        callback?.onResult(true)
    }

    override fun isLoggingIn(): Boolean = loggingIn

    override fun logout() {
        // Removes only UID and TOKEN and keeps the saved URL. commit() writes synchronously, so
        // the change is stored before the refresh starts.
        AccountPrefUtil.getInstance().preferences.edit().remove("UID").remove("TOKEN").commit()
        refreshLoginState()
    }

    override fun refreshLoginState() {
        PluginManager.getPlugin(UserInfoManager::class.java).refresh()
    }

    override fun notifyLoggedIn() {
        refreshLoginState()
    }

    override fun clearLoginCache() {
        AccountPrefUtil.getInstance().preferences.edit().remove("TOKEN").commit()
    }

    /** The channel offers no account page of its own. */
    override fun openUserCenter() {
        XLogHelper.infoTagged(tag, "openUserCenter: no account page in this channel")
    }

    /**
     * Binds the UniSDK channels to the activity, then creates and inits them on it; the game's
     * requests reach them through the bridge's handler.
     */
    override fun bindActivity(activity: Activity) {
        onApplicationCreate(activity)
        val mgr = SdkMgr.peekInst() ?: return
        // The steps run in this order: the SDK gets the activity as its context and its onCreate
        // hook, then ntInit, and CloudClient starts last with the bridge's receiver holder passed
        // as both arguments.
        try {
            mgr.setContext(activity)
            mgr.handleOnCreate(null)
            mgr.ntInit { code ->
                XLogHelper.infoTagged(tag, "unisdk init finished $code")
            }
            CloudClient.start(mgr, UniBridge.receiverHolder, UniBridge.receiverHolder)
        } catch (e: Exception) {
            XLogHelper.errorStack(tag, e)
        }
    }

    override fun createHomeListener(activity: Activity): HomeListener {
        // Binding the activity is a side effect of creating the home listener. The returned
        // callback is the shared UniBridge one.
        bindActivity(activity)
        return UniBridge.sdkCallback
    }

    /**
     * Unlike createHomeListener, this does not bind the activity.
     */
    override fun createActivityListener(activity: Activity): HomeListener = UniBridge.sdkCallback

    override fun getGameBridge(bizType: BizType): GameBridgeListener = LoginUniPlugin(bizType)
}
