package com.netease.ncg.hex

import android.os.Handler

class FlerkenPlugin : Plugin(), PluginInitListener, AccountListener {

    val tag = "PluginFlerken"
    @JvmField var eventTracker : EventTracker? = null

    @JvmField var handler : Handler? = null


    public override fun onPluginInit() {

    }

    override fun init() {

        // Registers this plugin for login and logout callbacks.
        PluginManager.getPlugin(UserInfoManager::class.java).registerListener(this, false)

    }

    override fun onAccountLogin(userId: String) {
        XLogHelper.debugTagged(tag, "accountLogin $userId")
        // While eventTracker is null, login and logout change nothing; uid is written only when
        // it differs.
        eventTracker?.setUid(userId)
    }

    override fun onAccountLogout() {
        eventTracker?.setUid(null)
    }
}
