/*
 * Keeps an optional activity and web share handler for sharing, and builds the comma-joined string
 * of supported share channels lazily, on first read.
 */
package com.netease.android.cloudgame.plugin.login.business

import android.app.Activity
import android.text.TextUtils
import com.netease.android.cloudgame.web.NWebView.ShareHandler

class HandleShare(var activity: Activity?) {

    internal var shareHandler: ShareHandler? = null

    private val shareAbility by lazy {
        val join = TextUtils.join(",", arrayOf("WXSession", "WXTimeline", "QQSession", "QQZone", "WBTimeline", "DouYin","FileToken"))
        join ?: ""
    }//支持的分享渠道，以逗号拼接

}
