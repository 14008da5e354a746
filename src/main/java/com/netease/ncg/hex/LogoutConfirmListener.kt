package com.netease.ncg.hex

import android.content.Context
import android.view.View

/**
 * Confirms the logout: signs out, clears the user info, then asks for an account again; a
 * successful login runs onLogin.
 */
class LogoutConfirmListener(private val context: Context, private val onLogin: () -> Unit) : View.OnClickListener {
    override fun onClick(v: View) {
        PluginManager.get(LoginService::class.java).logout()
        PluginManager.get(UserInfoManager::class.java).clearUserInfo()
        PluginManager.get(LoginService::class.java).login(context, LoginCallback { if (it == true) onLogin() })
    }
}
