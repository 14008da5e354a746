package com.netease.ncg.hex

/**
 * The server environment: where the cloud-game api, web pages, push and file store live. The
 * base address is a setting (system property "cloudgame.server", else the local stand-in).
 */
object CGService {

    class Env(base: String) {
        @JvmField val apiUrl: String = base.trimEnd('/')
        @JvmField val baseUrl: String = apiUrl
        @JvmField val url: String = apiUrl
        @JvmField val host: String = apiUrl
        @JvmField val webBaseUrl: String = "$apiUrl/web"
        @JvmField val webHost: String = webBaseUrl
        @JvmField val fallbackUrl: String = "$apiUrl/download"
        @JvmField val fileStoreUrl: String = "$apiUrl/filestore"
        @JvmField val pushUrl: String = apiUrl.replaceFirst("http", "ws") + "/push"
        @JvmField val isTestEnv: Boolean = true
    }

    @JvmField
    var env: Env = Env(System.getProperty("cloudgame.server") ?: "http://127.0.0.1:18080")

    @JvmStatic val INS: CGService get() = this
    @JvmStatic val environment: Env get() = env
    @JvmStatic val select: Env get() = env
    @JvmStatic val server: Env get() = env

    /** Points the app at another server, e.g. a stand-in on 127.0.0.1. */
    @JvmStatic
    fun setServer(base: String) {
        env = Env(base)
    }

    @JvmStatic
    fun apiUrl(path: String, vararg args: Any?): String =
        env.apiUrl + if (args.isEmpty()) path else String.format(path, *args)

    @JvmStatic fun buildUrl(path: String, vararg args: Any?) = apiUrl(path, *args)
    @JvmStatic fun api(path: String, vararg args: Any?) = apiUrl(path, *args)
    @JvmStatic fun buildApiUrl(path: String, vararg args: Any?) = apiUrl(path, *args)
    @JvmStatic fun formatUrl(path: String, vararg args: Any?) = apiUrl(path, *args)
    @JvmStatic fun formatApiPath(path: String, vararg args: Any?) = apiUrl(path, *args)
    @JvmStatic fun formatPath(path: String, vararg args: Any?) = apiUrl(path, *args)
    @JvmStatic fun getUrl(path: String, vararg args: Any?) = apiUrl(path, *args)
    @JvmStatic fun getApiUrl(path: String, vararg args: Any?) = apiUrl(path, *args)

    /** The signed-in account's token, or null for a guest. */
    @JvmStatic
    fun getAccountToken(): String? = AccountPrefUtil.getInstance().getToken()
}
