/*
 * Declares the sign-in plugin's calls: its implementation and config lookups, starting and ending
 * sign-in, the user centre, activity-bound listeners and a business's game bridge. loginImpl and
 * getConfigValue default to getLoginImpl and getConfig, so an implementer only supplies those two.
 */
package com.netease.ncg.hex

import android.app.Activity
import android.content.Context
import com.netease.android.cloudgame.plugin.export.interfaces.BizType
import com.netease.android.cloudgame.plugin.export.interfaces.ConfigKey
import com.netease.android.cloudgame.plugin.export.interfaces.LoginImpl

/** The sign-in plugin ("login"). */
interface LoginService {
    fun getLoginImpl(): LoginImpl
    fun loginImpl(): LoginImpl = getLoginImpl()
    fun isAccountTokenEnabled(): Boolean
    fun getConfig(key: ConfigKey): String
    fun getConfigValue(key: ConfigKey): String = getConfig(key)
    fun login(context: Context, callback: LoginCallback?)
    fun isLoggingIn(): Boolean
    fun logout()
    fun refreshLoginState()
    fun notifyLoggedIn()
    fun clearLoginCache()
    fun openUserCenter()
    fun bindActivity(activity: Activity)
    fun createHomeListener(activity: Activity): HomeListener
    fun createActivityListener(activity: Activity): HomeListener
    /** The game bridge of a business (its page messages and exit). */
    fun getGameBridge(bizType: BizType): GameBridgeListener
}
