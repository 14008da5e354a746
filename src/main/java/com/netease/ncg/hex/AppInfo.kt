package com.netease.ncg.hex

/** What this build is: version, application id, channel and flags. */
class AppInfo(
    val versionName: String,
    val versionCode: Int,
    val appId: String,
    val channel: String,
    val debugMode: Boolean,
    val isDev: Boolean,
    val revision: String,
    val buildDate: String
) {
    val appVersion: String get() = versionName

    companion object {
        /** The app's HTTP user agent: the system's, or "Android" where it has none. */
        @JvmStatic
        fun getUserAgent(): String = System.getProperty("http.agent") ?: "Android"
    }
}
