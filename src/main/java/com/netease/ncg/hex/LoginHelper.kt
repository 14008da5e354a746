/*
 * Gets a logged-in user before an action. loginIfNeeded answers at once when the account is logged
 * in and either the login implementation is URS_H5 or this process has already completed a login;
 * otherwise it runs the plugin's login and marks the process as logged in.
 */
package com.netease.ncg.hex

import android.content.Context
import com.netease.android.cloudgame.plugin.export.interfaces.LoginImpl

@Suppress("unused")
object LoginHelper : AccountListener {

    var hasLoggedIn = false

    fun onAccountRefreshed() {
    }

    override fun onAccountLogout() {
    }

    override fun onAccountLogin(userId: String) {
    }

    fun requireLogin(context: Context, callback: LoginCallback?) {
        loginIfNeeded(context, callback)
    }

    fun loginIfNeeded(context: Context, callback: LoginCallback?) {
        // hasLoggedIn lives only in memory, so after a restart a non-H5 implementation goes
        // through the plugin login again even when the stored account is logged in.
        if (AccountPrefUtil.getInstance().isLoggedIn() &&
            (PluginManager.getPlugin(LoginService::class.java).loginImpl() == LoginImpl.URS_H5 || hasLoggedIn)
        ) {
            callback?.onResult(null);
        } else {
            login(context, callback);
        }
    } // loginIfNeeded

    fun login(context: Context, callback: LoginCallback?) {
        PluginManager.getPlugin(LoginService::class.java).login(context, object : LoginCallback {
            override fun onResult(result: Boolean?) {
                // The flag is set for any result, including false or null.
                hasLoggedIn = true;
                callback?.onResult(result);
            }
        });
    }
}
