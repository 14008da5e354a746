package com.netease.ncg.hex

/** Told when an account signs in or out. */
interface AccountListener {
    fun onAccountLogin(userId: String)
    fun onAccountLogout()
    fun onAccountInitialized() {}
}
