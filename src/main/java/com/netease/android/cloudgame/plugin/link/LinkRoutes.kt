package com.netease.android.cloudgame.plugin.link

import com.netease.android.cloudgame.plugin.RouteGroup

/**
 * Routes of the link web page: its own path, and the landscape and full-screen paths other screens
 * open it by.
 */
object LinkRoutes {
    @JvmStatic
    fun register() {
        RouteGroup(
            "link",
            "/link/WebViewActivity" to WebViewActivity::class.java,
            "/link/LandscapeWebViewActivity" to WebViewActivity::class.java
        ).register()
        RouteGroup("libgaming", "/libgaming/WebViewFullScreenActivity" to WebViewActivity::class.java).register()
    }
}
