package com.netease.ncg.hex

/**
 * The signed-in account's id, token and encryption flag, read from the stored login and kept
 * until cleared.
 */
class ConfigHolder private constructor() {
    @Volatile private var loaded = false
    private var cachedUid: String? = null
    private var cachedToken: String? = null
    private var cachedFullEncrypt: String? = null

    val uid: String get() = load().let { cachedUid ?: "" }
    val token: String? get() = load().let { cachedToken }
    val fullEncrypt: String? get() = load().let { cachedFullEncrypt }

    fun hasToken(): Boolean = !token.isNullOrEmpty()

    /** Forgets the cached values; the next read takes the stored login again. */
    fun clear() {
        loaded = false
    }

    fun refresh() {
        clear()
        load()
    }

    @Synchronized
    private fun load() {
        if (loaded) return
        val pref = AccountPrefUtil.getInstance()
        cachedUid = pref.getUserId()
        cachedToken = pref.getToken()
        cachedFullEncrypt = pref.getAuthInfo()
        loaded = true
    }

    companion object {
        @JvmStatic
        val instance = ConfigHolder()
    }
}
