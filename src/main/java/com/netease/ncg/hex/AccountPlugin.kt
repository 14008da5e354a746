package com.netease.ncg.hex

import android.os.Handler

class AccountPlugin : Plugin3(), Plugin2, AccountListener {

    val tag = "PluginFlerken"
    @JvmField var accountManager : EventTracker? = null

    @JvmField var handler : Handler? = null


    public override fun onPluginInit() {

    }

    override fun init() {

        // Registers this plugin for login and logout callbacks.
        PluginManager2.getPlugin(UserInfoManager::class.java).setListenerEnabled(this, false)

    }

    override fun onAccountLogin(userId: String) {
        XLogHelper.debugTagged(tag, "accountLogin $userId")
        // While accountManager is null, login and logout change nothing; uid is written only when
        // it differs.
        accountManager?.setUid(userId)
    }

    override fun onAccountLogout() {
        accountManager?.setUid(null)
    }
}
