/*
 * Reads no_read_num from the raw JSON body, using 0 when it is absent, and hands it to
 * UnreadCountUpdater on the UI thread; a body that cannot be parsed changes nothing.
 */
package com.netease.android.cloudgame.gaming.faq

import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.network.SimpleHttp
import org.json.JSONObject

class UnreadCountCallback(private val fragment: CreateFaqFragment) :
    SimpleHttp.RawResponseListener {
    override fun onResponse(body: String?) {
        try {
            val data = JSONObject(body.toString())
            val unread: Int = data.optInt("no_read_num", 0)
            CGApp.runOnUiThread(UnreadCountUpdater(fragment, unread))
        } catch (e: Exception) {
            // 解析失败时忽略
        }
    }
}
