package com.netease.ncg.hex

/** The account plugin's http service: the tag its requests log under. */
class AccountHttpClient : Plugin3.PluginService {
    @JvmField val tag = "AccountHttp"

    override fun onRegistered() {
    }
}
