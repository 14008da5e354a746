package com.netease.ncg.hex

/**
 * Implemented by an activity to name its page view, add attributes to it, or opt out of it.
 */
interface PageInfoProvider {
    fun shouldTrackPageView(): Boolean = true

    fun pageName(): String? = null

    fun pageParams(): Map<String, Any>? = null
}
