/*
 * Dismiss listener for the register-not-pass dialog. It logs the user out through LoginService
 * whenever that dialog closes.
 */
package com.netease.android.cloudgame.mini

import android.content.DialogInterface
import com.netease.ncg.hex.LoginService
import com.netease.ncg.hex.PluginManager
object LogoutOnDismissListener: DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        PluginManager.get(LoginService::class.java).logout()
    }
}
