package com.netease.android.cloudgame.gaming.net

/**
 * The stream resolutions a speed test grades; res is the value the server and the prefs use.
 */
enum class ResolutionType(val res: String) {
    P720("720"),
    P1080("1080"),
    P1081("1081")
}
