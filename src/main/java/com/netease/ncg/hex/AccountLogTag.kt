package com.netease.ncg.hex

/** The account plugin's log-tag service: the tag its http requests log under. It sends nothing. */
class AccountLogTag : Plugin.PluginService {
    @JvmField val tag = "AccountHttp"

    override fun onRegistered() {
    }
}
