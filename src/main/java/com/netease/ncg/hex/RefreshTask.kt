package com.netease.ncg.hex

/** Fetches the user's info again when their time balance may have run out. */
class RefreshTask(private val manager: AccountManager) : Runnable {
    override fun run() {
        manager.fetchUserInfo(null, null)
    }
}
